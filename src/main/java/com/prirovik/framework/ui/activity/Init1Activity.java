/*
 * Shows three ImgDto items in a Gallery through InitImageAdapter, with descriptions "1新消息", "2新消息"
 * and "3新消息".
 */
package com.prirovik.framework.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Gallery;

import com.prirovik.framework.R;
import com.prirovik.framework.adapter.InitImageAdapter;
import com.prirovik.framework.dto.ImgDto;

import java.util.ArrayList;
import java.util.List;

public class Init1Activity extends Activity {
	private Gallery gallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init_1);
		gallery=(Gallery)findViewById(R.id.main_image_gallery);
		List<ImgDto> list=new ArrayList<ImgDto>();
		// The loop runs for i from 1 to 3, giving three items.
		for(int i=1;i<4;i++){
			ImgDto img=new ImgDto();
			img.setDes(i+"新消息");
			list.add(img);
		}
		InitImageAdapter pageAdapter=new InitImageAdapter(this,list);
		gallery.setAdapter(pageAdapter);
		
	}

}
