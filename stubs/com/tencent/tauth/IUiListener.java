// Stand-in for the QQ open SDK's IUiListener (qqopensdk, not served): the answer of a QQ share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
