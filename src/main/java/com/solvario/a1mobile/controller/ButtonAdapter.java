/*
 * Supplies the cells of a grid of line-key buttons from a list of Integer button codes. Each cell
 * uses the grid_lk layout. Every call to getView binds the cell's LEDView to a new
 * ButtonController for that code and registers the same LEDView with the DisplayController under
 * that code.
 */
package com.solvario.a1mobile.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.led.LEDView;

public class ButtonAdapter
    extends ArrayAdapter<Integer>{
    private LayoutInflater layoutInflater;
    private DisplayController mDisplayController;

    public ButtonAdapter(Context context, DisplayController disp)
    {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default view creation.
        super(context, 0);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDisplayController = disp;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Integer number = getItem(position);
        if (convertView == null)
        {
            // A recycled convertView is reused as is. Only a fresh cell is inflated, and it is
            // inflated without a parent.
            convertView = layoutInflater.inflate(R.layout.grid_lk, null);
        }
        LEDView lk = (LEDView) convertView.findViewById(R.id.lk);

        if (lk != null) {
            // The controller is not stored here. Its constructor installs itself as the button's
            // click and touch listener, and that is what keeps it alive. A recycled cell gets a
            // new controller whose listeners replace the previous ones.
            new ButtonController(mDisplayController, lk, number);
            mDisplayController.setGridLkButton(number, lk);
        }

        return convertView;
    }

}
