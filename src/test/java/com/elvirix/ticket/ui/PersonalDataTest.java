/*
 * Tests the personal-data screen: the avatar flow through the platform's pick, capture and crop
 * intents, the nickname screen, the birthday wheel dialog, the sex toggle and logout. Activity
 * results are injected through Robolectric shadows, so the test answers for the gallery, camera
 * and crop apps itself. The first test saves every field, logs out, logs in again, and checks a
 * fresh screen and the image at the stored avatar URL. The other two check that cancelled, empty
 * or unchanged steps leave the data as it was. NATIVE graphics mode lets the bitmaps hold real
 * pixels for the size and colour checks.
 */
package com.elvirix.ticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.wheel.view.WheelView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 个人资料: avatar, nickname, birthday and sex go to the stand-in and come back after logging out and in again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalDataTest {

    /**
     * One account serves all three tests; each test calls TestSupport.backend() before logging it
     * in.
     */
    private static final String PHONE = "13800000001";

    /**
     * The chosen sex shows only as a label's text colour, so the tests compare colours through
     * this helper.
     */
    private static int textColor(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void avatarNicknameBirthdayAndSexAreStoredAndShownAfterLoggingInAgain() throws Exception {
        TestSupport.backend();
        TestSupport.login(PHONE, null);
        ActivityController<PersonalDataActivity> controller = Robolectric.buildActivity(PersonalDataActivity.class).setup();
        PersonalDataActivity data = controller.get();

        // avatar: 从相册中选择 -> the gallery hands back a picture -> the crop app hands back the square
        data.findViewById(R.id.headicon_rl).performClick();
        // The avatar choice dialog's options are found by their text inside the dialog's decor
        // view.
        TestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(data).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 300x200 image of one solid colour lets the later check of the centre pixel prove the
        // upload kept the picture.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        File file = new File(data.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture comes back as a file URI, as a gallery would return it, and the screen must
        // answer by starting a crop request.
        shadowOf(data).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult crop = shadowOf(data).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap picked;
        // Decoding the crop request's data URI proves it points at the picked image.
        try (InputStream in = data.getContentResolver().openInputStream(crop.intent.getData())) {
            picked = BitmapFactory.decodeStream(in);
        }
        // Starting at x=50 takes the centred 200x200 square of the 300-wide image; scaling to
        // 150x150 gives the width asserted after logging in again.
        Bitmap square = Bitmap.createScaledBitmap(Bitmap.createBitmap(picked, 50, 0, 200, 200), 150, 150, true);
        // The crop result carries the bitmap in the "data" extra, and only this result leads to
        // the upload toast.
        shadowOf(data).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", square));
        TestSupport.idleUntil("the avatar upload", () -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));

        // nickname
        data.findViewById(R.id.nickname_rl).performClick();
        ChangeNicknameActivity nick = TestSupport.next(data, ChangeNicknameActivity.class);
        ((EditText) nick.findViewById(R.id.nickname)).setText("山海旅人");
        nick.findViewById(R.id.confirm_btn).performClick();
        TestSupport.idleUntil("the nickname", nick::isFinishing);
        // The pause and resume come before reading the nickname, which must now match what the
        // nickname screen saved.
        controller.pause().resume();
        assertEquals("山海旅人", ((TextView) data.findViewById(R.id.nickname)).getText().toString());

        // birthday, on the wheels
        data.findViewById(R.id.birthday_rl).performClick();
        // The year wheel's item 0 is 1900, so 1990 - 1900 selects 1990; month and day items are
        // zero-based, so 4 and 11 give May 12, shown as 1990-05-12.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(1990 - 1900);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(4);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(11);
        picker.findViewById(R.id.wheel_btn_confirm).performClick();
        TestSupport.idleUntil("the birthday", () -> TestSupport.texts(data).contains("1990-05-12"));

        // sex
        data.findViewById(R.id.sex_women_rl).performClick();
        // Choosing women turns that label white; no other state of the choice is visible.
        TestSupport.idleUntil("the sex", () -> textColor(data, R.id.sex_women) == Color.WHITE);

        // logout
        data.findViewById(R.id.exit_sign_btn).performClick();
        // Confirming logout must finish the screen and leave the stored token as an empty string.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertTrue(data.isFinishing());
        SharePreferenceUtil prefs = new SharePreferenceUtil(data);
        assertEquals("", prefs.getToken());

        // logged in again, the screen shows what the stand-in kept
        TestSupport.login(PHONE, null);
        // A new activity instance shows that the values come from the backend after the new login,
        // not from the earlier screen.
        PersonalDataActivity again = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        assertTrue(TestSupport.texts(again).contains("山海旅人"));
        assertTrue(TestSupport.texts(again).contains("1990-05-12"));
        assertEquals(Color.WHITE, textColor(again, R.id.sex_women));
        // The unchosen label must stay grey, so both labels are checked to show that exactly one
        // sex is selected.
        assertEquals(0xFF9B9B9B, textColor(again, R.id.sex_man));
        Bitmap avatar;
        // The URL kept in preferences is fetched directly; width 150 and the colour at (75,75)
        // must match the square sent back from the crop.
        try (InputStream in = new URL(prefs.getAvatarUrl()).openStream()) {
            avatar = BitmapFactory.decodeStream(in);
        }
        assertEquals(150, avatar.getWidth());
        assertEquals(0xFF3366CC, avatar.getPixel(75, 75));
    }

    @Test
    public void aCameraShotGoesToTheCropAndACancelledStepUploadsNothing() {
        TestSupport.backend();
        TestSupport.login(PHONE, null);
        PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        data.findViewById(R.id.headicon_rl).performClick();
        // On the camera path the capture intent names an output URI, and the crop request must
        // then use that URI as its data.
        TestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        ShadowActivity.IntentForResult shot = shadowOf(data).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri target = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // A cancelled capture must start nothing, so no crop request follows it.
        shadowOf(data).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(data).getNextStartedActivityForResult());

        // An OK capture result arrives with no data intent, because the picture sits at the output
        // URI.
        shadowOf(data).receiveResult(shot.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(data).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(target, crop.intent.getData());
        // The toast count is taken before the cancelled crop, so the test can show that no upload
        // toast followed.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(data).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // A condition that is already true lets pending main-thread work run before the checks.
        TestSupport.idleUntil("the screen", () -> true);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // An empty avatar URL shows that nothing was uploaded.
        assertEquals("", new SharePreferenceUtil(data).getAvatarUrl());
    }

    @Test
    public void anEmptyOrUnchangedNicknameAnUntouchedPickerAndACancelledLogoutChangeNothing() {
        TestSupport.backend();
        TestSupport.login(PHONE, null);
        PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        // A fresh account shows a default nickname and the birthday placeholder text.
        assertTrue(TestSupport.texts(data).containsAll(Arrays.asList("游客0001", "收获生日惊喜")));

        data.findViewById(R.id.nickname_rl).performClick();
        ChangeNicknameActivity nick = TestSupport.next(data, ChangeNicknameActivity.class);
        // The counter shows how many characters remain; an empty field disables confirm, and an
        // unchanged nickname finishes the screen at once on confirm.
        assertTrue(TestSupport.texts(nick).contains("还可以输入10个字"));
        ((EditText) nick.findViewById(R.id.nickname)).setText("");
        assertFalse(nick.findViewById(R.id.confirm_btn).isEnabled());
        ((EditText) nick.findViewById(R.id.nickname)).setText("游客0001");
        nick.findViewById(R.id.confirm_btn).performClick();
        assertTrue(nick.isFinishing());

        // with no birthday the wheels start at 1985-08-08
        data.findViewById(R.id.birthday_rl).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // With no birthday stored, item 85 is 1985 under the 1900 offset, and the zero-based month
        // and day items 7 give August 8.
        assertEquals(85, ((WheelView) picker.findViewById(R.id.year)).getCurrentItem());
        assertEquals(7, ((WheelView) picker.findViewById(R.id.month)).getCurrentItem());
        assertEquals(7, ((WheelView) picker.findViewById(R.id.day)).getCurrentItem());
        picker.findViewById(R.id.wheel_cancel).performClick();

        data.findViewById(R.id.exit_sign_btn).performClick();
        // Cancelling logout must leave the screen open, the defaults shown and the token present.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        TestSupport.idleUntil("the screen", () -> true);
        assertFalse(data.isFinishing());
        assertTrue(TestSupport.texts(data).containsAll(Arrays.asList("游客0001", "收获生日惊喜")));
        assertFalse(new SharePreferenceUtil(data).getToken().isEmpty());
    }
}
