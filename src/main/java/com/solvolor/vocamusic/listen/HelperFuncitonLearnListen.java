/*
 * Renders one fill-in-the-blank line from a ListenLearnWriteModel into a WebView as inline HTML.
 * The reference sentence is split at its first underscore, and the gap is filled either with a
 * boxed word-type hint or with the right answer in blue. Both methods read the model and WebView
 * held since construction and build the same grey-background, centred paragraph around the gap.
 */
package com.solvolor.vocamusic.listen;

import android.app.Activity;
import android.webkit.WebView;

import com.solvolor.vocamusic.library_together.model.ListenLearnWriteModel;

public class HelperFuncitonLearnListen {

    Activity mActivity;
    ListenLearnWriteModel listenLearnWriteModel;
    WebView webView;
    public HelperFuncitonLearnListen(Activity mActivity,ListenLearnWriteModel listenLearnWriteModel,WebView webView ){
        this.mActivity = mActivity;
        this.listenLearnWriteModel = listenLearnWriteModel;
        this.webView = webView;
    }
    public void addDataForTextViewSententce() {
        //split the sentence around the "_" blank
        String content = listenLearnWriteModel.getListenRefContent().trim();
        int from = content.indexOf("_");
        String beginString="";
        String endString ="";
        // Only the first underscore counts. For "I _ you", from is 2, so beginString is "I " and
        // endString is " you". An underscore at the very start or end leaves the missing side
        // empty.
        if(from!=0 && from != (content.length()-1) ){
             beginString= content.substring(0, from);
             endString = content.substring(from + 1, content.length());
        }else if(from == (content.length()-1) ){
            beginString= content.substring(0, from);
        }else if(from==0){
            endString = content.substring(from + 1, content.length());
        }
        //create html code

        String htmlText = "<html><body style='background:#e9e9e9'>" +
                "<p style='margin-bottom:0px;color:#212121;text-align: center;line-height: 1.8;'>";//prepare format html
            // The word type sits in a bordered white inline box at least 45px wide, so the gap
            // stays visible even when the hint is short.
            htmlText = htmlText + beginString +
                "<span style ='display:inline-block;min-width:45px;background:#ffffff;border-radius:6px;color:#878787; font-size:16px;border:solid 2px #64008D;padding:5px 5px'>" + listenLearnWriteModel.getWordType() +"</span>" +
                endString + "</p></html></body>";
        webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
        webView.reload();
    }
    public void addDataForTextViewSententceWhenTrue() {
        //split the sentence around the "_" blank
        String content = listenLearnWriteModel.getListenRefContent().trim();
        int from = content.indexOf("_");
        String beginString="";
        String endString ="";
        if(from!=0 && from != (content.length()-1) ){
            beginString= content.substring(0, from);
            endString = content.substring(from + 1, content.length());
        }else if(from == (content.length()-1) ){
            beginString= content.substring(0, from);
        }else if(from==0){
            endString = content.substring(from + 1, content.length());
        }
        //create html code

        String htmlText = "<html><body style='background:#e9e9e9'>" +
                "<p style='margin-bottom:0px;color:#212121;text-align: center;line-height: 1.8;'>";//prepare format html
        // Once the sentence is answered, it is redrawn with the right answer in blue text where
        // the boxed hint was.
        htmlText = htmlText + beginString +
                "<span style ='color:#2b9dff'>" + listenLearnWriteModel.getRightAnswer() +"</span>" +
                endString + "</p></html></body>";
        webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
        webView.reload();
    }
}
