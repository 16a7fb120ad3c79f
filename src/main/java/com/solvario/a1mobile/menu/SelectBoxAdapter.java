/*
 * Renders SelectBoxListData entries as select-box rows. getView reuses the recycled row or
 * inflates select_box_list, then passes the row's text view to TextInputMenu.setSelectBoxName with
 * either the picture or the text.
 */
package com.solvario.a1mobile.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.data.SelectBoxListData;

/**
 * 表示部品のひとつである選択項目を設定するためのクラス
 */
public class SelectBoxAdapter extends ArrayAdapter<SelectBoxListData> {

    /** インフレータのインスタンス */
    private LayoutInflater layoutInflater;

    /**
     * selectboxのインスタンス生成メソッド
     * @param context アプリケーションのコンテキスト
     */
    public SelectBoxAdapter(Context context) {
        // Resource id 0 is passed because getView inflates the rows itself.
        super(context, 0);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 表示アイテム設定用メソッド(オーバーライド)
     * @param position リスト項目の位置
     * @param convertView リストアイテムのビュー
     * @param parent このビューが設定されている親ビュー
     * @return この位置の選択項目
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectBoxListData data = getItem(position);
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.select_box_list, null);
        }
        TextView mTextView = (TextView) view.findViewById(R.id.select_box_text);
        // mPict is used when mPictFlg is set, otherwise mText.
        TextInputMenu.setSelectBoxName(mTextView,
                (data.mPictFlg) ? (data.mPict) : (data.mText),
                data.mPictFlg,
                false,
                "");
        return view;
    }
}
