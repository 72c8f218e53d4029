/*
 * Dialog click listener whose click handler does nothing, for buttons that need no action.
 */
package com.dorvinia.ultimatephotoeditor;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
	}
}
