/*
 * Keeps a reading field in step with a text field. setFuriGana() watches mEdit and, as IME input
 * settles, appends the kanji-free text that was typed to the EditText registered under mId in
 * TextInputMenu.getInput(). Each piece passes through change2half(), which normalizes it with NFKC
 * and rewrites hiragana and katakana through the DefineMenuXML tables, keeping basic Latin and
 * dropping everything else. checkNoneKanji() decides which inserted text counts as a reading.
 */
package com.solvario.a1mobile.menu;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

import com.solvario.a1mobile.define.DefineMenuXML;
import com.solvario.a1mobile.util.LogWrapper;

import java.text.Normalizer;

public class InputRelation {
    private static final String tag ="InputRelation";
    
    private EditText mEdit;
    private String mId;
    public InputRelation(EditText edit,String id) {
        mEdit = edit;
        mId = id;
    }
    
    public void setFuriGana() {
        mEdit.addTextChangedListener(new TextWatcher() {
            // Watcher state kept across calls: kana is the last kanji-free slice inserted,
            // kana_part is prepended to it when appending, and current is the full text after the
            // previous change.
            String kana = "";
            String kana_part = "";
            boolean composing = false;
            // The *_cache flags carry transforming and part over to the next call.
            boolean transforming = false;
            boolean transforming_cache = false;
            boolean part = false;
            boolean part_cache = false;
            boolean exist_part_set = false;
            String current = "";
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
                // Field that receives the reading of the entered text
                EditText furigana = (EditText) TextInputMenu.getInput().get(mId);
                // Without a registered target field the change is ignored and no watcher state is
                // updated.
                if (furigana == null) {
                    LogWrapper.w(10, tag, "InputRelation Furigana Area Not Regist");
                    return;
                }
                composing = false;
                transforming = false;
                part = false;
                // composing becomes true if any span carries SPAN_COMPOSING, meaning the IME is
                // still composing part of the text.
                Object[] spans = ((Spanned) s).getSpans(0, s.length(), Object.class);
                if (spans != null) {
                    for (Object span : spans) {
                        int flag = ((Spanned) s).getSpanFlags(span);

                         if ((flag & Spanned.SPAN_COMPOSING) == Spanned.SPAN_COMPOSING) {
                             composing = true;
                             break;
                          }
                    }
                }
                if (!transforming) {
                    if (!transforming_cache) {
                        // Only the changed slice from start to start+count is examined; if it
                        // holds a kanji, kana keeps the earlier reading. Example: typing かん stores
                        // かん. When the IME replaces it with 漢, that slice fails checkNoneKanji, so
                        // かん is what gets appended on the first change seen with no composing
                        // span.
                        if (checkNoneKanji(s.subSequence(start, start + count).toString())) {
                            kana = s.subSequence(start, start + count).toString();
                        }
                    }
                    // Once no composing span remains, the pending text is converted, appended to
                    // the target field and the buffers are cleared. Text inserted without
                    // composition, such as a directly typed "a", is appended at once.
                    if (!composing) {
                        if (!part_cache) {
                            furigana.append(change2half(kana_part + kana));
                            kana = "";
                            kana_part = "";
                            exist_part_set = false;
                        } else {
                            if (s.toString().equals(current)) {
                                furigana.append(change2half(kana_part + kana));
                                kana = "";
                                kana_part = "";
                                exist_part_set = false;
                            } else {
                                exist_part_set = true;

                            }
                        }
                    } else {
                        if (exist_part_set && transforming_cache) {
                            // Splits the buffer so that its last count characters stay in kana and
                            // the rest move to kana_part.
                            kana_part += kana.substring(0, kana.length() - count);
                            kana = kana.substring(kana.length() - count);
                            exist_part_set = false;
                        }
                    }
                }
                transforming_cache = transforming;
                part_cache = part;
                current = s.toString();

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    
    /**
     * Returns false as soon as one character lies in the CJK Unified Ideographs block or its
     * extension A or B. Any other text, including an empty string, gives true.
     */
    public boolean checkNoneKanji(String str) {
        boolean frag_kanji = true;
        for (int i = 0; i < str.length(); i++) {
            Character.UnicodeBlock unicode_block = Character.UnicodeBlock.of(str.codePointAt(i));
            
            boolean frag = ((unicode_block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) 
                    | (unicode_block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) 
                    | (unicode_block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B) );
            if (frag) {
                frag_kanji = false;
                break;
            }
        }
        
        return frag_kanji;
    }
    
    public String change2half(String str){
        StringBuilder builder = new StringBuilder();
        int array = -1;
        // NFKC first folds full-width Latin to basic Latin and half-width katakana to full-width,
        // so both then reach the branches below; for example, "Ａ" becomes "A" and is kept.
        String normalstr = Normalizer.normalize(str, Normalizer.Form.NFKC);
        Character.UnicodeBlock unicode_block;
        for (int i=0; i < normalstr.length(); i++) {
            unicode_block = Character.UnicodeBlock.of(normalstr.charAt(i));
            if (unicode_block == Character.UnicodeBlock.HIRAGANA) {
                array = (int) (normalstr.charAt(i));
                // The character code minus a fixed offset indexes the table, and that table entry
                // is appended.
                builder.append(DefineMenuXML.HIRA2HANKANA[array - 12353]);
            }
            else if (unicode_block == Character.UnicodeBlock.KATAKANA) {
                array = (int) (normalstr.charAt(i));
                builder.append(DefineMenuXML.KANA2HANKANA[array - 12449]);
            } else if ((normalstr.charAt(i)== '“') || (normalstr.charAt(i)=='”')){
                builder.append('"');
            } else {
                // Any other character outside basic Latin, such as a kanji or a symbol, is
                // dropped.
                if (unicode_block == Character.UnicodeBlock.BASIC_LATIN) {
                    builder.append(normalstr.charAt(i));
                }
            }
        }
        return builder.toString();
    }
}
