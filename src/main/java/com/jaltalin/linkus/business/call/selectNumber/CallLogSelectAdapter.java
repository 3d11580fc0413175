/*
 * Call-log list adapter used when picking a number to call. Rows render as in the combined
 * call-log list, but the edit icon is hidden. A tap dials the first number of the row's grouped
 * call logs through callFirstNumber. That call joins a pending multiparty call when InCallManager
 * reports one, and otherwise places a call with a dialog. The constructor's mode is only compared
 * with 0, and the result is passed on as the boolean flag of both dialog calls.
 */
package com.jaltalin.linkus.business.call.selectNumber;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.business.main.dial.CallLogCombineAdapter;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.CallLogModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class CallLogSelectAdapter extends CallLogCombineAdapter {

	/**
	 * Only read as mode == 0, which becomes the last boolean argument of showPrefixDialog and
	 * makeCallWithDialog.
	 */
	private int mode;

	public CallLogSelectAdapter(Activity activity, int mode) {
		super(activity);
		this.mode = mode;
	}

	@Override
	public void convert(@NotNull BaseViewHolder helper, Object item) {
		super.convert(helper, item);

		// Runs after super.convert, so the hidden edit icon applies on top of whatever the parent
		// bound for the row.
		helper.setGone(R.id.iv_call_log_edit, true);
	}

	@Override
	public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, Object item, int position) {
		SortModel sortModel = (SortModel) item;
		// Each row item is a SortModel wrapping the list of call logs grouped under that row; the
		// unchecked cast relies on that shape.
		ArrayList<CallLogModel> callLogModels = (ArrayList<CallLogModel>) sortModel.getObject();
		callFirstNumber(callLogModels);
	}

	@Override
	public boolean onLongClick(@NotNull BaseViewHolder helper, @NotNull View view, Object item, int position) {
		ArrayList<CallLogModel> callLogModels = (ArrayList<CallLogModel>) ((SortModel) item).getObject();
		// A null or empty group falls back to the parent's long-click handling, and its return
		// value is passed through.
		if (!CollectionUtils.isNotEmpty(callLogModels)) {
			return super.onLongClick(helper, view, item, position);
		}

		String number = (callLogModels).get(0).getNumber();
		// Numbers with no matching extension get the prefix dialog; extension numbers are dialed
		// directly, exactly as a tap would.
		if (!AppHelper.hasExtension(number)) {
			CallDialogHelper.showPrefixDialog(activity, number,
					mode == 0);
		} else {
			callFirstNumber(callLogModels);
		}

		// The long press is consumed in both branches.
		return true;
	}


	private void callFirstNumber(ArrayList<CallLogModel> models) {
		// Nothing is dialed for a null or empty group.
		if (!CollectionUtils.isNotEmpty(models)) {
			return;
		}

		String callerId = "";
		String displayNumber = "";

		callerId = models.get(0).getNumber();
		// While a multiparty call is pending, the number is added to it instead of starting a
		// separate call.
		if (InCallManager.getInstance().isMultipartyPending()) {
			InCallManager.getInstance().makeMultipartyCall(callerId, "",
					displayNumber, activity);
		} else {
			InCallManager.getInstance().makeCallWithDialog(activity, callerId, "", displayNumber,
					mode == 0);
		}
	}
}
