/*
 * Builds the rows of a lyric test result list from ResultTestLyricModel items, where each item is
 * either a section header or an answered sentence. getView reuses row views through a ViewHolder
 * kept in the view's tag and chooses a layout by the item's type. Types 1 and 2 show only the
 * header box with a title and a word count, each with its own background color. Types 3 and 4 show
 * only the sentence box, and addDataForTextViewColorTrue rewrites the English text so its blank is
 * filled with the right answer in color.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.ResultTestLyricModel;

import java.util.List;

/**
 * ArrayAdapter for lyric test results that keeps its own reference to the list handed to the
 * superclass and reads items from it by position.
 */
public class ResultTestLyricAdapter extends ArrayAdapter<ResultTestLyricModel>{

    Activity context = null;
    int    resource;
    List<ResultTestLyricModel> objects;

    public ResultTestLyricAdapter(Activity context, int resource, List<ResultTestLyricModel> objects) {
        super(context, resource, objects);

        this.context    = context;
        this.resource   = resource;
        this.objects     = objects;
    }

    static class ViewHolder{
        RelativeLayout rlBoxItemListen, rlBoxTitle;
        TextView txtSampleContentEn, txtSampleContentVi, txtTitle,txtNumberMemory;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Items are read straight from the list passed to the constructor, indexed by the row
        // position.
        final ResultTestLyricModel resultTestLyricModel = objects.get(position);
        final ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in the tag; later calls only read the tag
        // back.
        if(convertView == null){
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(resource,null);

            viewHolder = new ViewHolder();
            viewHolder.rlBoxItemListen = (RelativeLayout) convertView.findViewById(R.id.rlBoxItemListen);
            viewHolder.rlBoxTitle = (RelativeLayout) convertView.findViewById(R.id.rlBoxTitle);
            viewHolder.txtSampleContentEn= (TextView) convertView.findViewById(R.id.txtSampleContentEn);
            viewHolder.txtSampleContentVi     = (TextView) convertView.findViewById(R.id.txtSampleContentVi);
            viewHolder.txtTitle     = (TextView) convertView.findViewById(R.id.txtTitle);
            viewHolder.txtNumberMemory = (TextView) convertView.findViewById(R.id.txtNumberMemory);

            convertView.setTag(viewHolder);
        }

        else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Header rows hide the sentence box and sentence rows hide the header box, so a recycled
        // view never shows both.
        if(resultTestLyricModel.getType() == 1){
            viewHolder.rlBoxTitle.setVisibility(View.VISIBLE);
            // Types 1 and 2 differ only in the header background color resource.
            viewHolder.rlBoxTitle.setBackgroundColor( context.getResources().getColor(R.color.colorTextFavourist));
            viewHolder.rlBoxItemListen.setVisibility(View.GONE);
            // Appending "" turns the number into a String; an int passed to setText would be read
            // as a string resource id.
            viewHolder.txtNumberMemory.setText(resultTestLyricModel.getWordNumber() +"");
            viewHolder.txtTitle.setText(resultTestLyricModel.getTitle());
        }
        else if(resultTestLyricModel.getType() == 2){
            viewHolder.rlBoxTitle.setVisibility(View.VISIBLE);
            viewHolder.rlBoxTitle.setBackgroundColor( context.getResources().getColor(R.color.colorTextLearning));
            viewHolder.rlBoxItemListen.setVisibility(View.GONE);
            viewHolder.txtNumberMemory.setText(resultTestLyricModel.getWordNumber() +"");
            viewHolder.txtTitle.setText(resultTestLyricModel.getTitle());
        }
        else if(resultTestLyricModel.getType() == 3 || resultTestLyricModel.getType() == 4){
            viewHolder.txtSampleContentVi.setVisibility(View.VISIBLE);
            viewHolder.rlBoxItemListen.setVisibility(View.VISIBLE);
            viewHolder.rlBoxTitle.setVisibility(View.GONE);

            // The raw sample is set first; the helper below replaces it only when the trimmed
            // sample contains an underscore, so a sentence without a blank stays plain text.
            viewHolder.txtSampleContentEn.setText(resultTestLyricModel.getSampleContent());
            viewHolder.txtSampleContentVi.setText(resultTestLyricModel.getSampleContentVi());
            //kiem tra vi tri tu trong cau va thay doi mau
            addDataForTextViewColorTrue(resultTestLyricModel,viewHolder.txtSampleContentEn);
        }

        return convertView;
    }

    /**
     * Fills the first underscore of the trimmed sample with the right answer inside a colored font
     * tag and sets the result as HTML. For example, sample "I _ you" with right answer "love"
     * gives body "I ", foot " you" and the markup "I <font color = '#64008D'>love</font> you".
     * Only the first underscore is replaced; any later one stays in the footer text.
     */
    public void addDataForTextViewColorTrue(ResultTestLyricModel resultTestLyricModel,TextView txt){
        String resultTextView = "";
        String sample = resultTestLyricModel.getSampleContent();
        String rightAnswer = resultTestLyricModel.getRightAnswer();
        sample = sample.trim();
        //vi tri tu can kiem tra
        int posWord = sample.indexOf("_");
        if(posWord < 0){
            return;
        }
        String bodyFont = "";
        String footFont = "";

        // With no underscore, or an empty sample, the method has already returned above and the
        // text view keeps the text it was given.
        if(posWord != 0 && posWord != sample.length() -1){
            bodyFont = sample.substring(0,posWord);
            footFont = sample.substring(posWord + 1,sample.length());
        }
        else if(posWord == sample.length() -1){
            bodyFont = sample.substring(0,posWord);
        }
        else if(posWord == 0){
            footFont = sample.substring(posWord + 1,sample.length());
        }

        resultTextView = bodyFont + "<font color = '#64008D'>" +  rightAnswer
                        + "</font>"  + footFont;

        // Html.fromHtml turns the font tag into a colored span, so the TextView shows styled text
        // rather than the literal tag.
        txt.setText(Html.fromHtml(resultTextView));
    }

}
