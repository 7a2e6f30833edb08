/*
 * Extends Html tag parsing with custom handling. On each handled opening tag the current text
 * length is saved in start. The matching closing tag then either deletes everything appended since
 * that point or styles it with spans. style, title and customtagli content is removed. customh1 to
 * customh6 and customtagp get a trailing newline and a size factor, with color and bold for the
 * headers, and customtagsup is shrunk and colored. All handlers share one start field, so with
 * nested handled tags an outer closing tag works from the inner tag's opening offset.
 */
package com.eldetra.esense_android.Manager.HTML;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import org.xml.sax.XMLReader;

public class WBCustomHandleTag implements Html.TagHandler {

    /**
     * Offset where the latest handled opening tag was seen; 0 before any tag.
     */
    private int start = 0;

    /**
     * Called by the Html parser for tags it does not handle itself, once with b true at the
     * opening tag and once with b false at the closing tag. s is the tag name, matched
     * case-insensitively. Names such as customh1 must already be in the HTML for these branches to
     * run.
     */
    @Override
    public void handleTag(boolean b, String s, Editable editable, XMLReader xmlReader) {
        /*style标签内的内容不显示*/
        if(s.equalsIgnoreCase("style")){
            handleStyleTag(b, editable);
        }
        /*title标签内的内容不显示*/
        if(s.equalsIgnoreCase("title")){
            handleTitleTag(b, editable);
        }
        // customh1 to customh6 go to header handlers that differ only in color and size factor.
        if(s.equalsIgnoreCase("customh1")){
            handleHeader1Tag(b, editable);
        }
        if(s.equalsIgnoreCase("customh2")){
            handleHeader2Tag(b, editable);
        }
        if(s.equalsIgnoreCase("customh3")){
            handleHeader3Tag(b, editable);
        }
        if(s.equalsIgnoreCase("customh4")){
            handleHeader4Tag(b, editable);
        }
        if(s.equalsIgnoreCase("customh5")){
            handleHeader5Tag(b, editable);
        }
        if(s.equalsIgnoreCase("customh6")){
            handleHeader6Tag(b, editable);
        }
        // customtagp gets its own paragraph handling.
        if(s.equalsIgnoreCase("customtagp")){
            handleCustomPTag(b, editable);
        }
        // customtagli content is dropped, just as style content is.
        if(s.equalsIgnoreCase("customtagli")){
            handleCustomLiTag(b, editable);
        }
        if(s.equalsIgnoreCase("customtagsup")){
            handleCustomSupTag(b, editable);
        }

    }


    /**
     * Opening saves the offset, and closing deletes the text appended since then. For example,
     * with start 10 and length 25, the 15 characters of style text are removed.
     */
    private void handleStyleTag(boolean opening, Editable editable){
        if(opening){
            start = editable.length();
        }else{
            editable.delete(start, editable.length());
        }
    }
    /**
     * Same delete-on-close as style, applied to title content.
     */
    private void handleTitleTag(boolean opening, Editable editable){
        if(opening){
            start = editable.length();
        }else{
            editable.delete(start, editable.length());
        }
    }

    /*H*/
    private void handleHeader1Tag(boolean opening, Editable editable) {
        // Opening marks where the header text begins.
        if (opening) {
            start = editable.length();
        } else {
            // The newline is appended before the spans are set, so the spans cover it and the
            // following text starts on a new line.
            editable.append("\n");
            // Color, bold and a 2.0 size factor cover start through the new end. For example,
            // "Intro" opened at offset 4 ends at 9, the newline makes 10, and the spans cover 4 to
            // 10. EXCLUSIVE_EXCLUSIVE keeps text added later at either edge out of the spans.
            editable.setSpan(new ForegroundColorSpan(Color.parseColor("#008b96")),
                    start, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new StyleSpan(Typeface.BOLD), start, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new RelativeSizeSpan(2.0f), start, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
    }
    /**
     * Same steps as header 1, but with a 1.6 size factor.
     */
    private void handleHeader2Tag(boolean opening, Editable editable) {
        if (opening) {
            start = editable.length();
        } else {
            editable.append("\n");
            editable.setSpan(new ForegroundColorSpan(Color.parseColor("#008b96")),
                    start, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new StyleSpan(Typeface.BOLD), start, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new RelativeSizeSpan(1.6f), start, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
    }
    /**
     * Uses a color different from levels 1 and 2, with a 1.4 factor.
     */
    private void handleHeader3Tag(boolean opening, Editable editable) {
        if (opening) {
            start = editable.length();
        } else {
            editable.append("\n");
            editable.setSpan(new ForegroundColorSpan(Color.parseColor("#e68a5e")),
                    start, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new StyleSpan(Typeface.BOLD), start, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new RelativeSizeSpan(1.4f), start, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
    }
    /**
     * Levels 4 to 6 share one color; level 4 uses a 1.2 factor.
     */
    private void handleHeader4Tag(boolean opening, Editable editable) {
        if (opening) {
            start = editable.length();
        } else {
            editable.append("\n");
            editable.setSpan(new ForegroundColorSpan(Color.parseColor("#ea8f31")),
                    start, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new StyleSpan(Typeface.BOLD), start, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new RelativeSizeSpan(1.2f), start, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
    }
    /**
     * Levels 5 and 6 are identical, both using a 1.1 factor.
     */
    private void handleHeader5Tag(boolean opening, Editable editable) {
        if (opening) {
            start = editable.length();
        } else {
            editable.append("\n");
            editable.setSpan(new ForegroundColorSpan(Color.parseColor("#ea8f31")),
                    start, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new StyleSpan(Typeface.BOLD), start, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new RelativeSizeSpan(1.1f), start, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
    }
    private void handleHeader6Tag(boolean opening, Editable editable) {
        if (opening) {
            start = editable.length();
        } else {
            editable.append("\n");
            editable.setSpan(new ForegroundColorSpan(Color.parseColor("#ea8f31")),
                    start, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new StyleSpan(Typeface.BOLD), start, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new RelativeSizeSpan(1.1f), start, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
    }
    /*p*/
    private void handleCustomPTag(boolean isOpening, Editable editable){
        // Paragraph text gets a trailing newline and a 1.3 size factor, but no color or bold.
        if(isOpening){
            start = editable.length();
        }else{
            editable.append("\n");
            editable.setSpan(new RelativeSizeSpan(1.3f), start, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    /*li*/
    private void handleCustomLiTag(boolean isOpening, Editable editable){
        // Same delete-on-close as style and title, so list item text never appears.
        if(isOpening){
            start = editable.length();
        }else{
            editable.delete(start, editable.length());
        }
    }
    /*sup*/
    private void handleCustomSupTag(boolean isOpening, Editable editable){
        // No newline is added, so superscript text stays inline. It is shrunk to 0.8 and colored,
        // but not raised, since no superscript span is set.
        if(isOpening){
            start = editable.length();
        }else{
            /*e^1*/
            editable.setSpan(new RelativeSizeSpan(0.8f), start, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new ForegroundColorSpan(Color.parseColor("#008b96")), start, editable.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


}
