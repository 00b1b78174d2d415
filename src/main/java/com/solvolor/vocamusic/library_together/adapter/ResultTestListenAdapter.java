/*
 * Lists listening-test results, where each ResultTestListenModel's type picks the row form. Types
 * 1 and 2 are header rows, showing a colored title box with a word count. Type 5 shows its
 * paragraph lines, capped at four lines. Every other type shows the sample sentence, with the
 * right answer highlighted where the "_" is, and the getSampleContentVi text below it. Rows of
 * types 3, 4 and 5 open ResultTestListenDetailActivity with the song stored through setSongModel
 * and that row's model. Each branch sets which of the two boxes is visible, since a recycled row
 * may come from another type.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.ResultTestListenModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.listen.result_test_listen.ResultTestListenDetailActivity;

import java.util.List;

public class ResultTestListenAdapter extends ArrayAdapter<ResultTestListenModel> {
    Activity context;
    int resource;
    List<ResultTestListenModel> objects;
    /**
     * A single song is shared by all rows. If setSongModel has not been called, the detail screen
     * receives null under "SONG_MODEL".
     */
    SongModel songModel;

    public ResultTestListenAdapter(Activity context, int resource, List<ResultTestListenModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultTestListenModel resultTestListenModel = objects.get(position);
        ViewHolder vh;

        if (convertView == null) {
            LayoutInflater inflater = this.context.getLayoutInflater();
            convertView = inflater.inflate(this.resource, null);
            vh = new ViewHolder();
            vh.rlBoxItemListen = (RelativeLayout) convertView.findViewById(R.id.rlBoxItemListen);
            vh.rlBoxTitle = (RelativeLayout) convertView.findViewById(R.id.rlBoxTitle);
            vh.txtSampleContentEn = (TextView) convertView.findViewById(R.id.txtSampleContentEn);
            vh.txtSampleContentVi = (TextView) convertView.findViewById(R.id.txtSampleContentVi);
            vh.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            vh.txtNumberMemory = (TextView) convertView.findViewById(R.id.txtNumberMemory);
            convertView.setTag(vh);
        } else
            vh = (ViewHolder) convertView.getTag();

        //INITIAL PARAMETER
        if (resultTestListenModel.getType() == 1) {

            // Header rows show only the title box. Type 1 and type 2 differ only in the box's
            // background color.
            vh.rlBoxTitle.setVisibility(View.VISIBLE);
            vh.rlBoxTitle.setBackgroundColor(context.getResources().getColor(R.color.colorTextFavourist));
            vh.rlBoxItemListen.setVisibility(View.GONE);
            vh.txtNumberMemory.setText(resultTestListenModel.getWordNumber() + "");
            vh.txtTitle.setText(resultTestListenModel.getTitle());
        } else if (resultTestListenModel.getType() == 2) {
            vh.rlBoxTitle.setVisibility(View.VISIBLE);
            vh.rlBoxTitle.setBackgroundColor(context.getResources().getColor(R.color.colorBlue));
            vh.rlBoxItemListen.setVisibility(View.GONE);
            vh.txtNumberMemory.setText(resultTestListenModel.getWordNumber() + "");
            vh.txtTitle.setText(resultTestListenModel.getTitle());
        } else if (resultTestListenModel.getType() == 5) {
            vh.rlBoxItemListen.setVisibility(View.VISIBLE);
            vh.rlBoxTitle.setVisibility(View.GONE);
            vh.txtSampleContentVi.setVisibility(View.GONE);
            String paragraphContent = "";
            // Each paragraph line is followed by "\n", so ["a", "b"] becomes "a\nb\n". An empty
            // list leaves the text empty.
            for (int i = 0; i < resultTestListenModel.getParagraphContent().size(); i++) {
                paragraphContent = paragraphContent + resultTestListenModel.getParagraphContent().get(i) + "\n";
            }
            vh.txtSampleContentEn.setText(paragraphContent);
            // Type 5 allows four lines and the sample branch two. Both branches set the limit, so
            // a recycled row does not keep the other type's value.
            vh.txtSampleContentEn.setMaxLines(4);
        } else {
            vh.txtSampleContentEn.setMaxLines(2);
            vh.txtSampleContentVi.setVisibility(View.VISIBLE);
            vh.rlBoxItemListen.setVisibility(View.VISIBLE);
            vh.rlBoxTitle.setVisibility(View.GONE);
            // The plain sample text is set first. addDataForTextViewColorTrue replaces it only
            // when the sample contains "_".
            vh.txtSampleContentEn.setText(resultTestListenModel.getSampleContent());
            vh.txtSampleContentVi.setText(resultTestListenModel.getSampleContentVi());
            //This is text set color
            addDataForTextViewColorTrue(resultTestListenModel, vh.txtSampleContentEn);
        }

        //INITIAL CONTROL
        if (resultTestListenModel.getType() == 3 || resultTestListenModel.getType() == 4 || resultTestListenModel.getType() == 5) {
            // songModel is read from the field when the row is tapped, so a setSongModel call made
            // after binding still reaches the detail screen.
            vh.rlBoxItemListen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ResultTestListenDetailActivity.class);
                    intent.putExtra("SONG_MODEL", songModel);
                    intent.putExtra("RESULT_TEST_LISTEN_MODEL", resultTestListenModel);
                    context.startActivity(intent);
                }
            });

        }

        return convertView;
    }

    public SongModel getSongModel() {
        return songModel;
    }

    public void setSongModel(SongModel songModel) {
        this.songModel = songModel;
    }

    static class ViewHolder {
        RelativeLayout rlBoxItemListen;
        RelativeLayout rlBoxTitle;
        TextView txtSampleContentEn;
        TextView txtSampleContentVi;
        TextView txtTitle;
        TextView txtNumberMemory;
    }

    public void addDataForTextViewColorTrue(ResultTestListenModel resultTestListenModel, TextView txtSampleContentEn) {
        String sampleContent = resultTestListenModel.getSampleContent().trim();
        String strStart = "";
        String strStop = "";
        int positionChar = sampleContent.indexOf("_");
        // Without a "_" (index -1) the plain sample text already set by the caller is kept.
        if (positionChar < 0) {
            return;
        }
        // With "_" at the start, as in "_ go", the start part is "" and the stop part is " go".
        // Because of the trim, "go _" has its "_" last and gives "go " and "".
        if (positionChar != 0 && positionChar != sampleContent.length() - 1) {
            strStart = sampleContent.substring(0, positionChar);
            strStop = sampleContent.substring(positionChar + 1, sampleContent.length());
        } else if (positionChar == sampleContent.length() - 1) {
            strStart = sampleContent.substring(0, positionChar);
            strStop = "";
        } else if (positionChar == 0) {
            strStart = "";
            strStop = sampleContent.substring(positionChar + 1, sampleContent.length());
        }

        // The start part, the colored answer and the stop part are passed through HTML parsing
        // together. Any markup characters in the sample or the answer are interpreted rather than
        // shown.
        txtSampleContentEn.setText(Html.fromHtml(strStart + "<font color = '#64008D'>" + resultTestListenModel.getRightAnswer() + "</font>" + strStop));

    }
}
