/*
 * Shows files as a grid inside a list: each list row holds columnCount boxes, so row position p
 * covers records p*columnCount up to p*columnCount+columnCount-1. startSetting picks two columns
 * on phones and three on tablets. reload works out how many rows are needed and fills the unused
 * slots of the last row with null. getView inflates a row layout once per recycled view and caches
 * its three boxes in a RowBox tag. setBoxInfo draws each box, and a null slot becomes an empty but
 * clickable box.
 */
package com.bridanor.filemanagerlib;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import arb.mhm.arbstandard.ArbGlobal;

public class BoxAdapter extends AppAdapter {

    public BoxAdapter(ListActivity activity, String pathMain) {
        super(activity, pathMain);
    }

    /**
     * الإعدادات
     */
    @Override
    public void startSetting() {
        // The base settings are applied first, then the box-mode settings below override them.
        super.startSetting();

        isBoxShow = true;

        // Tablets get three boxes per row, other devices two.
        if (ArbGlobal.isTab(act)) {
            columnCount = 3;
        } else {
            columnCount = 2;
        }
    }

    //------------------------------------------------------------------//
    @Override
    public void reload() {
        super.reload();

        try {
            // Ceiling division, which relies on startSetting having set columnCount. Example: 7
            // records in 3 columns gives 7/3 = 2, and 2*3 = 6 is less than 7, so rowCount becomes
            // 3.
            rowCount = countRowAll / columnCount;

            if (rowCount * columnCount < countRowAll)
                rowCount++;

            // The trailing slots of the last row are cleared: with 7 records in 3 columns, row[7]
            // and row[8] become null. row must be large enough for rowCount*columnCount entries,
            // otherwise the exception is logged.
            for (int i = countRowAll; i < rowCount * columnCount; i++) {
                row[i] = null;
            }

        } catch (Exception ex) {
            Global.addError("F110", ex);
        }
    }

    //------------------------------------------------------------------//
    public void setBoxInfo(AppClass.BoxView boxView, AppClass.RecordFile record, int index) {
        try {
            // A null slot is drawn blank, with no icon or selection mark, yet it keeps the same
            // click handlers as a real box. Its tag is the value from getLastRowIndex.
            if (record == null) {
                boxView.textName.setText("");
                boxView.textDetails.setText("");
                boxView.imageSelect.setVisibility(View.INVISIBLE);
                boxView.imageView.setVisibility(View.INVISIBLE);
                boxView.layoutBox.setVisibility(View.VISIBLE);

                boxView.layoutBox.setTag(getLastRowIndex());
                boxView.layoutBox.setOnClickListener(new row_click());
                boxView.layoutBox.setOnLongClickListener(new row_long_click());
                boxView.layoutBox.setBackgroundColor(Color.WHITE);

                return;

            } else {
                boxView.layoutBox.setVisibility(View.VISIBLE);
                // The text is read from row[index], which getView passes in as the same record.
                boxView.textName.setText(row[index].nameShow);
                boxView.textDetails.setText(row[index].details);
                boxView.imageView.setVisibility(View.VISIBLE);
                if (isGallery && isGalleryName) {
                    boxView.textName.setVisibility(View.VISIBLE);
                    boxView.textName.setVisibility(View.VISIBLE);
                    boxView.textName.setVisibility(View.VISIBLE);
                }

                // setViewInfo fills in the rest of the box from the record.
                setViewInfo(boxView, row[index], index);
            }

        } catch (Exception ex) {
            Global.addError("F006", ex);
        }
    }

    //------------------------------------------------------------------//
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            RowBox holder;
            LayoutInflater inflater = act.getLayoutInflater();

            // Views are inflated and looked up only for a new row; a recycled view reuses the
            // RowBox stored in its tag.
            if (convertView == null) {
                holder = new RowBox();

                // Gallery mode uses its own row layout, but both layouts must provide the same
                // three sets of box ids.
                if (isGallery)
                    convertView = inflater.inflate(R.layout.row_gallery, null);
                else
                    convertView = inflater.inflate(R.layout.row_box, null);

                //------- اول عمود -------//
                holder.box0 = new AppClass.BoxView();
                holder.box0.layoutBox = convertView.findViewById(R.id.layoutBox0);
                holder.box0.textName = convertView.findViewById(R.id.textName0);
                holder.box0.textDetails = convertView.findViewById(R.id.textDetails0);
                holder.box0.imageView = convertView.findViewById(R.id.imageView0);
                holder.box0.imageSelect = convertView.findViewById(R.id.imageSelect0);

                //------- ثاني عمود -------//
                holder.box1 = new AppClass.BoxView();
                holder.box1.layoutBox = convertView.findViewById(R.id.layoutBox1);
                holder.box1.textName = convertView.findViewById(R.id.textName1);
                holder.box1.textDetails = convertView.findViewById(R.id.textDetails1);
                holder.box1.imageView = convertView.findViewById(R.id.imageView1);
                holder.box1.imageSelect = convertView.findViewById(R.id.imageSelect1);

                //------- ثالث عمود -------//
                holder.box2 = new AppClass.BoxView();
                holder.box2.layoutBox = convertView.findViewById(R.id.layoutBox2);
                holder.box2.textName = convertView.findViewById(R.id.textName2);
                holder.box2.textDetails = convertView.findViewById(R.id.textDetails2);
                holder.box2.imageView = convertView.findViewById(R.id.imageView2);
                holder.box2.imageSelect = convertView.findViewById(R.id.imageSelect2);

                // isRight aligns the name and details of every box to the right, otherwise they
                // align to the left.
                if (isRight) {
                    holder.box0.textName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    holder.box0.textDetails.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                    holder.box1.textName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    holder.box1.textDetails.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                    holder.box2.textName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    holder.box2.textDetails.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                } else {
                    holder.box0.textName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    holder.box0.textDetails.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                    holder.box1.textName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    holder.box1.textDetails.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                    holder.box2.textName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    holder.box2.textDetails.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }

                // In two-column mode the third box is hidden once, when the row is created.
                if (columnCount < 3) {
                    holder.box2.layoutBox.setVisibility(View.GONE);
                }

                convertView.setTag(holder);

            } else {
                holder = (RowBox) convertView.getTag();
            }

            int index;

            //------- اول عمود -------//
            index = position * columnCount;
            setBoxInfo(holder.box0, row[index], index);

            //------- ثاني عمود -------//
            if (columnCount >= 2) {
                index++;
                setBoxInfo(holder.box1, row[index], index);
            }

            //------- ثالث عمود -------//
            if (columnCount >= 3) {
                index++;
                setBoxInfo(holder.box2, row[index], index);
            } else {
                // Hidden again on every bind so a recycled row never shows a third box in
                // two-column mode.
                holder.box2.layoutBox.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            Global.addError("F006", ex);
        }

        return convertView;
    }

    //------------------------------------------------------------------//
    private class RowBox {
        AppClass.BoxView box0;
        AppClass.BoxView box1;
        AppClass.BoxView box2;
    }
}
