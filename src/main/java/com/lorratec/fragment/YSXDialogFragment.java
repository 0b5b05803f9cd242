/*
 * Builder fills the fragment's fields, and createDialog turns them into an AlertDialog. The dialog
 * always has a title, a message and a positive button, has a negative button unless it is hidden,
 * and has a checkbox when one is asked for. As a DialogFragment, onCreateDialog takes the same
 * path with no source view and with outside touches ignored. Button taps reach the View listeners
 * through ButtonListener, which passes along the pressed button. The cancelable flag set through
 * the Builder applies to both ways of showing the dialog.
 */
package com.lorratec.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Confirm dialog: optional title, content, a confirm button, an optional cancel button and an optional
 * "don't remind again" checkbox. Shown as a DialogFragment, or as a plain Dialog through createDialog.
 */
public class YSXDialogFragment extends DialogFragment {

	private String title;
	private String content;
	/**
	 * Default labels of the two buttons; the Builder can replace them.
	 */
	private String confirmStr = "确定";
	private String cancelStr = "取消";
	private boolean cancelVisible = true;
	/**
	 * Off by default, so the checkbox appears only when the Builder turns it on.
	 */
	private boolean checkboxVisible;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;
	private CompoundButton.OnCheckedChangeListener checkboxListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// There is no source view to disable, and touching outside does not close the dialog.
		return createDialog(getActivity(), null, false);
	}

	/**
	 * @param view the view the dialog is opened from: disabled while the dialog shows, so a second tap
	 *             cannot open another one; may be null
	 * @param canceledOnTouchOutside whether a touch outside closes the dialog
	 */
	public Dialog createDialog(Context context, final View view, boolean canceledOnTouchOutside) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
				.setPositiveButton(confirmStr, new ButtonListener(confirmListener));
		if (cancelVisible) {
			builder.setNegativeButton(cancelStr, new ButtonListener(cancelListener));
		}
		if (checkboxVisible) {
			CheckBox checkBox = new CheckBox(context);
			checkBox.setText("不再提醒");
			checkBox.setOnCheckedChangeListener(checkboxListener);
			builder.setView(checkBox);
		}
		AlertDialog dialog = builder.create();
		// The flag comes from the fragment's own setCancelable, which Builder.setCancelable sets;
		// when it is false, Back does not close the dialog.
		dialog.setCancelable(isCancelable());
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		// The view is enabled again on dismiss, whichever way the dialog closes.
		if (view != null) {
			view.setEnabled(false);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					view.setEnabled(true);
				}
			});
		}
		return dialog;
	}

	private static class ButtonListener implements DialogInterface.OnClickListener {
		private final View.OnClickListener listener;

		ButtonListener(View.OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (listener != null) {
				// The listener gets the dialog's Button for which, so it receives the pressed
				// button rather than the dialog.
				listener.onClick(((AlertDialog) dialog).getButton(which));
			}
		}
	}

	/**
	 * Each Builder wraps one fragment, so create returns the same instance every time, and setters
	 * called after create still change it.
	 */
	public static class Builder {
		private final YSXDialogFragment fragment = new YSXDialogFragment();

		public Builder(Context context) {
		}

		public Builder setTitle(String title) {
			fragment.title = title;
			return this;
		}

		public Builder setContent(String content) {
			fragment.content = content;
			return this;
		}

		public Builder setConfirmStr(String confirmStr) {
			fragment.confirmStr = confirmStr;
			return this;
		}

		public Builder setCancelStr(String cancelStr) {
			fragment.cancelStr = cancelStr;
			return this;
		}

		public Builder setCancelVisible(boolean cancelVisible) {
			fragment.cancelVisible = cancelVisible;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			fragment.setCancelable(cancelable);
			return this;
		}

		public Builder setConfirmListener(View.OnClickListener listener) {
			fragment.confirmListener = listener;
			return this;
		}

		public Builder setCancelListener(View.OnClickListener listener) {
			fragment.cancelListener = listener;
			return this;
		}

		public Builder setCheckboxVisible(boolean checkboxVisible) {
			fragment.checkboxVisible = checkboxVisible;
			return this;
		}

		public Builder setCheckboxListener(CompoundButton.OnCheckedChangeListener listener) {
			fragment.checkboxListener = listener;
			return this;
		}

		public YSXDialogFragment create() {
			return fragment;
		}
	}
}
