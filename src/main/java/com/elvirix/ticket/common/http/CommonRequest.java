/*
 * Declares an empty public class with no fields or methods.
 */
package com.elvirix.ticket.common.http;

public class CommonRequest {
}
