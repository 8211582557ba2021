// Stand-in for the QQ open SDK's com.tencent.tauth.UiError (an error answer; it carries no details here).
package com.tencent.tauth;

public class UiError {
}
