/*
 * Lets the user add, edit or delete a ticket collector (name, mobile, optional ID card) and sends
 * the change to the server. The launching intent supplies an optional existing TickerOwner, a
 * source flag and isOnlyOneContact. Together these decide the prefilled fields, the title, whether
 * the ID-card row is shown, and whether confirming sends a PUT to the owner's URL or a POST to the
 * base URL. Text watchers dim the confirm button while required fields are empty, and verify()
 * re-checks the same fields with format rules when it is tapped. req() and reqDelete() show a
 * loading dialog that each server callback dismisses, and they finish the screen only when the
 * response code is "10000".
 */
package com.elvirix.ticket.ui.scenic;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.TickerOwner;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.AppUtil;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.CustomHintDialog;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditTicketOwnerActivity extends BaseActivity<EditTicketOwnerActivity> {
    private ImageView back_btn;
    private TextView tv_delete;
    private LinearLayout llayout_confirm, llayout_info;
    private EditText et_name, et_phone, et_idCard;
    private LinearLayout ll_shenfenzheng;
    private TextView owner_title;
    /**
     * Existing collector passed in the intent; null means the screen adds a new one, non-null
     * means it updates or deletes this one by its id.
     */
    private TickerOwner owner = null;
    /**
     * Kept as a field so the async callbacks of req and reqDelete can dismiss the dialog shown
     * when the request started.
     */
    private LoadingProgressDialog loadingDialog;
    /**
     * Intent extra; only the value "edit" changes anything, by replacing the title text.
     */
    private String source;
    /**
     * Expected "no" (name and mobile only, ID-card row hidden) or "yes" (ID card also required);
     * verify and req call equals on it directly, so they rely on it being non-null.
     */
    private String isOnlyOneContact = null;//判断选取联系人的个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras and layout are set before super.onCreate so they are already in place for any
        // setup the base class runs during that call.
        owner = (TickerOwner) getIntent().getSerializableExtra("tickerOwner");
        isOnlyOneContact = getIntent().getStringExtra("isOnlyOneContact");
        source = getIntent().getStringExtra("source");
        System.out.println("isOnlyOneContact=="+isOnlyOneContact);
        setContentView(R.layout.activity_ticket_owner_edit);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initWidget() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        llayout_confirm = (LinearLayout) findViewById(R.id.llayout_confirm);
        llayout_confirm.setOnClickListener(this);
        llayout_info = (LinearLayout) findViewById(R.id.llayout_info);
        llayout_info.setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_idCard = (EditText) findViewById(R.id.et_idCard);
        ll_shenfenzheng = (LinearLayout) findViewById(R.id.ll_shenfenzheng);

        owner_title = (TextView) findViewById(R.id.owner_title);
        // Prefilling happens before getOnlyOneContact attaches the watchers, so this text does not
        // trigger them; the delete action is made visible only here, for an existing owner, which
        // reqDelete needs for owner.getId().
        if (owner != null) {
            et_name.setText(owner.getName());
            et_phone.setText(owner.getMobile());
            et_idCard.setText(owner.getIdCard());
            tv_delete.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(source) && source.equals("edit")) {
            owner_title.setText("编辑取票人");
        }

        // Without isOnlyOneContact no watchers are attached and the confirm button keeps its
        // layout alpha.
        if (!TextUtils.isEmpty(isOnlyOneContact)) {
            getOnlyOneContact();
        }
    }

    /**
     * Attaches watchers that fade the confirm button to 0.3 alpha while any required field is
     * empty and restore it to 1 otherwise; "no" requires name and mobile, and any other value also
     * requires the ID card. The dimming is visual only, so clicks still reach verify.
     */
    public void getOnlyOneContact() {
        // Here the ID-card row is hidden and not watched, so its content never affects the alpha.
        if (isOnlyOneContact.equals("no")) {
            ll_shenfenzheng.setVisibility(View.GONE);
            et_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // Each watcher re-reads every required field instead of only its own Editable,
                    // so typing in either one re-evaluates the whole set.
                    if (et_name.getText().toString().length() == 0
                            || et_phone.getText().toString().length() == 0
                    ) {
                        llayout_confirm.setAlpha((float) 0.3);
                    } else {
                        llayout_confirm.setAlpha(1);
                    }
                }
            });
            et_phone.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    if (et_name.getText().toString().length() == 0
                            || et_phone.getText().toString().length() == 0
                    ) {
                        llayout_confirm.setAlpha((float) 0.3);
                    } else {
                        llayout_confirm.setAlpha(1);
                    }
                }
            });
        } else {
            et_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // Same check with the ID card added: name and mobile filled but ID card empty
                    // still gives 0.3.
                    if (et_name.getText().toString().length() == 0
                            || et_phone.getText().toString().length() == 0
                            || et_idCard.getText().toString().length() == 0
                    ) {
                        llayout_confirm.setAlpha((float) 0.3);
                    } else {
                        llayout_confirm.setAlpha(1);
                    }
                }
            });
            et_phone.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    if (et_name.getText().toString().length() == 0
                            || et_phone.getText().toString().length() == 0
                            || et_idCard.getText().toString().length() == 0
                    ) {
                        llayout_confirm.setAlpha((float) 0.3);
                    } else {
                        llayout_confirm.setAlpha(1);
                    }
                }
            });
            et_idCard.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    if (et_name.getText().toString().length() == 0
                            || et_phone.getText().toString().length() == 0
                            || et_idCard.getText().toString().length() == 0
                    ) {
                        llayout_confirm.setAlpha((float) 0.3);
                    } else {
                        llayout_confirm.setAlpha(1);
                    }
                }
            });
        }


        // Starts dimmed even when an existing owner prefilled every field, since setText ran
        // before the watchers existed; the alpha only updates on the next edit.
        llayout_confirm.setAlpha((float) 0.3);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_delete:
                // Deletion needs an explicit confirmation; the request is sent only after the
                // positive button and only if the network check passes.
                DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(this);
				builder.setMessage("确定要删除该取票人？");
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                if (InternetUtil.isNetWorking(mContext))
                                    reqDelete();
                            }
                        });

                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.llayout_info:
                // Tapping the info row opens a hint dialog that can be dismissed by touching
                // outside it.
                CustomHintDialog dialog = new CustomHintDialog.Builder(mContext).create();
        		dialog.setCanceledOnTouchOutside(true);
        		dialog.show();
                break;
            case R.id.llayout_confirm:
                // Short-circuit order: validation messages come first, and the network check and
                // request run only when every field passes.
                if (verify() && InternetUtil.isNetWorking(mContext))
                    req();
                break;
            default:
                break;
        }
    }

    /**
     * Returns false at the first failing field after showing its message, so only one error
     * appears per tap. The name is trimmed before the emptiness test, so an all-space name fails.
     * For "yes" the ID card must be 18 characters counted on the untrimmed text: an 18-character
     * number with a trailing space counts 19 and is rejected. Values other than "no" and "yes"
     * skip every check and return true.
     */
    private boolean verify() {
        if (isOnlyOneContact.equals("no")) {
            if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                showMessage("用户名不能为空");
                return false;
            }
            if (et_phone.getText() == null || et_phone.getText().toString().trim().length() == 0) {
                showMessage("手机号不能为空");
                return false;
            } else if (!AppUtil.isMobileNO(et_phone.getText().toString().trim())) {
                showMessage("手机格式不正确");
                return false;
            }
        } else if (isOnlyOneContact.equals("yes")) {
            if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                showMessage("用户名不能为空");
                return false;
            }
            if (et_phone.getText() == null || et_phone.getText().toString().trim().length() == 0) {
                showMessage("手机号不能为空");
                return false;
            } else if (!AppUtil.isMobileNO(et_phone.getText().toString().trim())) {
                showMessage("手机格式不正确");
                return false;
            }
            if (et_idCard.getText() == null || et_idCard.getText().toString().trim().length() == 0) {
                showMessage("身份证不能为空");
                return false;
            } else if (et_idCard.getText().length() != 18) {
                showMessage("身份证格式不对");
                return false;
            }
        }


        return true;
    }

    private void req() {
        // Passed false so the dialog is not cancelable while the request runs; each callback below
        // dismisses it.
        loadingDialog = LoadingProgressDialog.show(EditTicketOwnerActivity.this, "提交中...", false);
        final AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        if (isOnlyOneContact.equals("no")) {
            // All spaces are removed, not just trimmed: "138 0013 8000" is sent as "13800138000".
            // cardType is always 1.
            params.put("name", et_name.getText().toString().replace(" ", ""));
            params.put("mobile", et_phone.getText().toString().replace(" ", ""));
            params.put("cardType", 1);
        } else {
            params.put("name", et_name.getText().toString().replace(" ", ""));
            params.put("mobile", et_phone.getText().toString().replace(" ", ""));
            params.put("idCard", et_idCard.getText().toString().replace(" ", ""));
            params.put("cardType", 1);
        }

        // An existing owner is updated with PUT on the URL suffixed by its id; otherwise the same
        // base URL is used with POST to create one.
        if (owner != null) {
            mAsyncHttpHelper.put(EditTicketOwnerActivity.this, GlobalConfig.UPDATE_TICKET_OWNER_INFO_URL + owner.getId(), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONObject response) {
                    // Success is the string code "10000" in the body, not the HTTP status; any
                    // other code shows the server's message and keeps the screen open for
                    // correction.
                    if (response.optString("code").equals("10000")) {
                        showMessage("修改成功！");
                        finish();
                    } else {
                        showMessage(response.optString("message"));
                    }
                    // Also reached after finish(); finish only requests closing, so the dialog is
                    // still dismissed here.
                    loadingDialog.dismiss();
                    APPLogger.i("返回的数据：", response.toString());
                }

                @Override
                public void onFailure(int statusCode,
                                      Header[] headers, String responseString, Throwable throwable) {
                    // Failures without a JSON body only close the dialog and log; no message is
                    // shown, and the form stays as entered.
                    loadingDialog.dismiss();
                    APPLogger.i("err", responseString);
                }

                @Override
                public void onFailure(int statusCode,
                                      Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // A failure with a JSON body is handled the same way.
                    loadingDialog.dismiss();
                    APPLogger.i("err", String.valueOf(errorResponse));
                }
            });
        } else {
            mAsyncHttpHelper.post(EditTicketOwnerActivity.this, GlobalConfig.UPDATE_TICKET_OWNER_INFO_URL, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONObject response) {
                    System.out.println("添加取票人" + response.toString());
                    if (response.optString("code").equals("10000")) {
                        showMessage("添加成功！");
                        finish();
                    } else {
                        showMessage(response.optString("message"));
                    }
                    loadingDialog.dismiss();
                    APPLogger.i("返回的数据：", response.toString());
                }

                @Override
                public void onFailure(int statusCode,
                                      Header[] headers, String responseString, Throwable throwable) {
                    loadingDialog.dismiss();
                    APPLogger.i("err", responseString);
                }

                @Override
                public void onFailure(int statusCode,
                                      Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    loadingDialog.dismiss();
                    APPLogger.i("err", String.valueOf(errorResponse));
                }
            });
        }
    }

    /**
     * Sends DELETE on the owner's URL with an empty parameter map; owner must be non-null, and
     * initWidget makes the delete action visible only in that case.
     */
    private void reqDelete() {
        loadingDialog = LoadingProgressDialog.show(EditTicketOwnerActivity.this, "提交中...", false);
        final AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        mAsyncHttpHelper.delete(EditTicketOwnerActivity.this, GlobalConfig.UPDATE_TICKET_OWNER_INFO_URL + owner.getId(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                // Same success rule as req: code "10000" closes the screen, otherwise the server's
                // message is shown.
                if (response.optString("code").equals("10000")) {
                    showMessage("删除成功！");
                    finish();
                } else {
                    showMessage(response.optString("message"));
                }
                loadingDialog.dismiss();
                APPLogger.i("返回的数据：", response.toString());
            }

            @Override
            public void onFailure(int statusCode,
                                  Header[] headers, String responseString, Throwable throwable) {
                loadingDialog.dismiss();
                APPLogger.i("err", responseString);
            }

            @Override
            public void onFailure(int statusCode,
                                  Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loadingDialog.dismiss();
                APPLogger.i("err", String.valueOf(errorResponse));
            }
        });
    }
}
