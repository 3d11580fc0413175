/*
 * Opens a detail screen for one group voicemail. The static launcher packs a title and a list of
 * per-member read-status models into the Intent. findView unpacks them, shows the title, counts
 * the read entries for the header and passes the list to GVDetailAdapter for the rows.
 */
package com.jaltalin.linkus.business.media;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.widget.VerticalRecyclerView;
import com.jaltalin.linkus.model.GVReadStatusModel;

import java.io.Serializable;
import java.util.List;

public class GVDetailActivity extends ToolBarActivity {

    private TextView tvName;
    private TextView tvCount;
    private VerticalRecyclerView recyclerView;

    public GVDetailActivity() {
        super(R.layout.activity_g_v_detail, R.string.conference_detail);
    }

    /**
     * 所有群成员列表
     *
     * @param context 上下文
     * @param list 所有群成员列表
     * @param name 标题名
     */
    public static void start(Context context, String name, List<GVReadStatusModel> list) {
        Intent intent = new Intent(context, GVDetailActivity.class);
        // The list is stored as Serializable, so its runtime class must be serializable. findView
        // reads it back under the same "data" key.
        intent.putExtra("data", (Serializable) list);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override public void findView() {
        tvName = findViewById(R.id.tv_gv_name);
        tvCount = findViewById(R.id.tv_gv_count);
        recyclerView = findViewById(R.id.vr_details);

        // Either extra may be absent. countRead returns 0 for a null or empty list.
        List<GVReadStatusModel> list = (List<GVReadStatusModel>) getIntent().getSerializableExtra("data");
        String name = getIntent().getStringExtra("name");
        tvName.setText(name);

        int readCount = countRead(list);
        tvCount.setText(getString(R.string.voicemail_gv_detail_read, readCount));

        GVDetailAdapter adapter = new GVDetailAdapter(list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Counts the models whose isRead is true. For example, flags true, false, true give 2, and a
     * null or empty list gives 0.
     */
    public int countRead(List<GVReadStatusModel> list) {
        int count = 0;
        if (CollectionUtils.isNotEmpty(list)) {
            for (GVReadStatusModel model : list) {
                if (model.isRead()) {
                    count++;
                }
            }
        }
        return count;
    }
}
