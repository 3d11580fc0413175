/*
 * Renders one contact row in a kale AdapterItem list: bindViews stores the row's views once, then
 * handleData fills them for each position from a SortModel that wraps an ExtensionModel. The
 * selectType given at construction decides whether a selection icon shows, and if it does,
 * ImManager decides which of three checkbox images it gets.
 */
package com.jaltalin.linkus.im.business.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.estech.emobile.R;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import kale.adapter.item.AdapterItem;

public class ImContactItem implements AdapterItem<Object> {

	private LinearLayout catalogContainer = null;
	private TextView nameTv = null;
	private AvatarImageView photoCiv = null;
	private ImageView ivSelectStatus;

	private int selectType;

	public ImContactItem(int selectType) {
		this.selectType = selectType;

	}

	@Override
	public void bindViews(@NonNull View root) {
		catalogContainer = root.findViewById(R.id.alpha_list_catalog_container);
		photoCiv = root.findViewById(R.id.alphalist_photo_civ);
		nameTv = root.findViewById(R.id.alphalist_name_tv);
		ivSelectStatus = root.findViewById(R.id.alphalist_select_rb);
		ivSelectStatus.setVisibility(View.VISIBLE);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void handleData(Object model, int i) {
		// The model must be a SortModel whose object is an ExtensionModel; any other type makes
		// these casts throw ClassCastException.
		ExtensionModel extensionModel = (ExtensionModel) ((SortModel) model).getObject();
		catalogContainer.setVisibility(View.GONE);

		String photoJson = AppHelper.getExtensionPhotoJson(extensionModel);
		photoCiv.loadCircleAvatar(photoJson);

		nameTv.setText(extensionModel.getName());

		// With selectType 0 the icon that bindViews made visible is hidden. Otherwise the default
		// state wins over the cached one, so an extension that is both default and cached shows
		// the default checkbox.
		if (selectType == 0) {
			ivSelectStatus.setVisibility(View.GONE);
		} else {

			boolean isCache = ImManager.getInstance().isCached(extensionModel);

			boolean isDefault = ImManager.getInstance().isDefault(extensionModel);
			if (isDefault) {
				ivSelectStatus.setImageResource(R.drawable.icon_checkbox_default);
			} else if (isCache) {
				ivSelectStatus.setImageResource(R.drawable.icon_checkbox_checked);
			} else {
				ivSelectStatus.setImageResource(R.drawable.icon_checkbox_unchecked);
			}
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.item_mobile_contact;
	}
}
