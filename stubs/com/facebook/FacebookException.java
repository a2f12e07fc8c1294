// Stand-in for the Facebook SDK (com.facebook): error of a Facebook operation.
package com.facebook;

public class FacebookException extends RuntimeException {
}
