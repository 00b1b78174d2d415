/*
 * Shows bank logos for payment selection and marks the bank whose id matches the static
 * PaymentProductActivity.bankCode. Each row's logo is looked up by a resource name built from the
 * item's id. The check icon is shown or hidden on every bind, so recycled rows never keep a stale
 * mark.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.BankCodeModel;
import com.solvolor.vocamusic.payment.PaymentProductActivity;

import java.util.ArrayList;

public class BankCodeAdapter extends BaseAdapter {

    Activity context;
    ArrayList<BankCodeModel> arrayListBankCode;
    LayoutInflater layoutInflater;
    String arrBankImg[] = new String[10];

    public BankCodeAdapter(Activity context, ArrayList<BankCodeModel> arrayListBankCode) {
        this.context = context;
        this.arrayListBankCode = arrayListBankCode;

        //GET IMAGE NAME
        arrBankImg = this.context.getResources().getStringArray(R.array.bank_file_name);

        layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.arrayListBankCode.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final ViewHolder viewHolder;

        if (view == null) {
            view = layoutInflater.inflate(R.layout.bank_code_item, null);
            viewHolder = new ViewHolder();

            viewHolder.imgBanking = view.findViewById(R.id.imgBanking);
            viewHolder.rlBanking = view.findViewById(R.id.rlBanking);
            viewHolder.imgCheck = view.findViewById(R.id.imgCheck);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        BankCodeModel bankCodeModel = this.arrayListBankCode.get(i);

        //Get ID IMAGE
        int drawableImg = context.getResources().getIdentifier("bank_" + bankCodeModel.getId(), "drawable", context.getPackageName());

        viewHolder.imgBanking.setImageResource(drawableImg);

        // The comparison ignores case and reads the static selection at bind time, so the rows
        // have to be rebound, for example through notifyDataSetChanged, after bankCode changes
        // before the mark moves.
        if(bankCodeModel.getId().equalsIgnoreCase(PaymentProductActivity.bankCode)) {
            viewHolder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgCheck.setVisibility(View.GONE);
        }

        return view;
    }

    static class ViewHolder {
        ImageView imgBanking;
        ImageView imgCheck;
        RelativeLayout rlBanking;
    }
}
