/*
 * Shows an offline layout whose image, when tapped, checks connectivity through FSFDHttpUtil,
 * returning to MainActivity when a network is available and showing a please-check-connection
 * toast otherwise.
 */
package com.fenvitro.cybevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cybevan.MainActivity;
import com.cybevan.R;
import com.daldaren.cybevan.FSFDHttpUtil;

public class MainListOffline extends Activity{
	Context context;
	ImageView imageView1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_offline);
		context=this;
		imageView1 = (ImageView)findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {
          @Override
           public void onClick(View v) {
              
        	  if(FSFDHttpUtil.isNetworkConnected())
      		  {
        		  Intent intent = new Intent(context, MainActivity.class);
				  // CLEAR_TOP closes the activities above an existing MainActivity in the task,
				  // this one included, so retrying does not stack new screens.
				  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  		          context.startActivity(intent);
  			 } else
  		      {
  				Toast.makeText(context, getResources().getString(R.string.please_check_connection), Toast.LENGTH_LONG).show();
  				
  			  }
              } //move to next screen
         });	
	}
}
