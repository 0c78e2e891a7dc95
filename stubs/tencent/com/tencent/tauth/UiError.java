// Stand-in for the QQ open SDK (not served): the error a QQ call answers with.
package com.tencent.tauth;

public class UiError {
}
