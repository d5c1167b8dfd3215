/*
 * Callback a dialog invokes when the user accepts or refuses it.
 */
package com.quatetia.zonoa.Utils.CustomDialogs;

public interface EasyDialogInterface {
    void accept();
    void deny();
}
