/*
 * Shows the terms text from an app asset: term.txt when the default locale's language is "zh",
 * term-en.txt otherwise. The whole file is read into one byte array, spaces and newlines become
 * HTML entities and breaks, and the result is rendered in the text view; the action bar's left
 * button closes the screen.
 */
package com.lanvitia.imos.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.widget.AirimosActionbar;

import java.io.InputStream;
import java.util.Locale;

public class TermActivity extends Base {
	private TextView mTermContent;
	private AirimosActionbar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_term);
		
		mTermContent = (TextView) findViewById(R.id.tv_term_content);
		mActionBar = (AirimosActionbar) findViewById(R.id.actionbar);
		
		InputStream in_s;
		try {
			Locale l = Locale.getDefault();
	        String language = l.getLanguage();
			// Any Chinese locale, such as zh_CN or zh_TW, reports the language "zh" and gets
			// term.txt.
			if("zh".equals(language))
		        in_s = getAssets().open("term.txt");
			else 
				in_s = getAssets().open("term-en.txt");
		    byte[] b = new byte[in_s.available()];
		    in_s.read(b);
		    // keep spaces and line breaks of the plain text when rendered as HTML
		    mTermContent.setText(Html.fromHtml(new String(b).replaceAll(" ", "&nbsp;").replaceAll("\n", "<br />")));
		} catch (Exception e) {
		}
		mActionBar.setOnLeftBtnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				TermActivity.this.finish();
			}
		});
		super.onCreate(savedInstanceState);
	}
}
