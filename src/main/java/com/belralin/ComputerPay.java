/*
 * Shows a help screen that walks through registering, activating and paying in seven coloured
 * steps, and closes when its back button is pressed. onCreate sets up a custom title bar, the
 * layout and the logo, then calls findview, which fills the text view from getText, and then
 * setListener, which needs the button that findview looked up. Every layout, view, drawable and
 * string is found by type and name through MResource.getIdByName. Push start-up and Umeng
 * statistics calls run only when the matching Constant flags are set.
 */
package com.belralin;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class ComputerPay extends Activity{
	
	/**
	 * Holds the TextView that displays the HTML step list from getText; it is assigned in
	 * findview.
	 */
	private TextView image;
	/**
	 * Back button; it stays null until findview runs, and setListener dereferences it.
	 */
	private Button reback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws, so
		// this call comes first.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The content view goes between requesting the custom title and the setFeatureInt call
		// that installs computer_pay_title as the title bar.
		this.setContentView(MResource.getIdByName(getApplication(), "layout", "computershow"));
		//自定义title
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,MResource.getIdByName(getApplication(), "layout", "computer_pay_title"));
		// If no inflated layout has a view named phone_pay_loge, findViewById returns null and the
		// next line throws.
		ImageView phone_pay_loge = (ImageView) this.findViewById(MResource.getIdByName(getApplication(), "id", "phone_pay_loge"));
		phone_pay_loge.setImageResource(MResource.getIdByName(getApplication(), "drawable", "xofficepro"));
		// Order matters: setListener uses reback, which findview assigns.
		findview();	
		setListener();

		if(Constant.isMessagePush){
			PushAgent.getInstance(this).onAppStart();
		}
		
	}

	
	/**
	 * 控件关联
	 */
	private void findview(){
		image = (TextView) this.findViewById(MResource.getIdByName(getApplication(), "id", "showthecomputerway"));
		// Html.fromHtml turns the font colours and br tags of the built string into styled spans
		// for the TextView.
		String operateStep = getText();
		image.setText(Html.fromHtml(operateStep));
		reback = (Button) this.findViewById(MResource.getIdByName(getApplication(), "id", "computershowback"));
	}
	
	
	/**
	 * Builds seven step paragraphs as one HTML string. Each paragraph alternates string resources
	 * in white (#ffffff) font tags for ordinary text with red (#ff0000) tags for the words to
	 * notice, and ends with two br tags that leave a blank line. Resource text is inserted without
	 * escaping, so a '<' or '&' inside a translated string is parsed as markup.
	 */
	public String getText(){
		StringBuffer sb = new StringBuffer();
		Resources resources = this.getResources();
		// Step 1 starts with two extra breaks to push the list down from the top, then highlights
		// the register and activate keywords.
		String pay_no1 = "<br><br><font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_no1")) + "</font>"
					   + "<font color=\"#ff0000\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_register")) + "</font>" 
					   +"<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_and")) + "</font>" 
					   +"<font color=\"#ff0000\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_activate")) + "</font>" 
					   +"<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_no1_end")) + "</font>"
					   + "<br><br>";
	
					
		// Step 2 highlights the register page and register keywords; pay_end also closes steps 5
		// and 7.
		String pay_no2 = "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_no2")) + "</font>"
					   + "<font color=\"#ff0000\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_register_page")) + "</font>" 
					   + "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_no2_2")) + "</font>"
					   + "<font color=\"#ff0000\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_register")) + "</font>"
					   + "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_end")) + "</font>"
					   + "<br><br>";
		
		// Step 3 highlights user, password and network connection; step 4 repeats the same three
		// keys in the order network, user, password.
		String pay_no3 = "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_no3")) + "</font>"
					   + "<font color=\"#ff0000\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_user")) + "</font>"
					   + "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_no3_2")) + "</font>"
					   + "<font color=\"#ff0000\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_psw")) + "</font>"
					   + "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_and")) + "</font>"
					   + "<font color=\"#ff0000\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_netconn")) + "</font>"
					   + "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_no3_4")) + "</font>"
					   + "<br><br>";
		
		
		String pay_no4 = "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_no4")) + "</font>"
					   + "<font color=\"#ff0000\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_netconn")) + "</font>"
					   + "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_no4_2")) + "</font>"
					   + "<font color=\"#ff0000\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_user")) + "</font>"
					   + "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_and")) + "</font>"
					   + "<font color=\"#ff0000\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_psw")) + "</font>"
					   + "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_no4_end")) + "</font>"
					   + "<br><br>";
		
		String pay_no5 = "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_no5")) + "</font>"
					   + "<font color=\"#ff0000\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_no5_pay")) + "</font>"
					   + "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_end")) + "</font>"
					   + "<br><br>";
		
		// Step 6 shows two payment options in red, joined by the pay_or text in white.
		String pay_no6 = "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_no6")) + "</font>"
				       + "<font color=\"#ff0000\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_netpay")) + "</font>"
				       + "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_or")) + "</font>"
				       + "<font color=\"#ff0000\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_alpay")) + "</font>"
				       + "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_no6_end")) + "</font>"
				       + "<br><br>";
		
		// Step 7 reuses the pay_activate keyword from step 1 and also highlights pay_no7_3.
		String pay_no7 = "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_no7")) + "</font>"
				       + "<font color=\"#ff0000\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_activate")) + "</font>"
				       + "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_no7_2")) + "</font>"
				       + "<font color=\"#ff0000\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_no7_3")) + "</font>"
				       + "<font color=\"#ffffff\">" + resources.getString(MResource.getIdByName(getApplication(), "string", "pay_end")) + "</font>"
				       + "<br><br>";
		
		// Append order is display order, so reordering these calls reorders the steps on screen.
		sb.append(pay_no1).append(pay_no2).append(pay_no3).append(pay_no4).append(pay_no5).append(pay_no6).append(pay_no7);		
		return sb.toString();
	}
	
	private void setListener() {
		reback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing removes this screen and returns to the previous activity on the back
				// stack.
				ComputerPay.this.finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session timing runs only with statistics enabled; onResume and onPause check the
		// same flag so each recorded resume has its matching pause.
		if(Constant.isStatistics){
			MobclickAgent.onResume(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(Constant.isStatistics){
			MobclickAgent.onPause(this);	
		}
	}
}
