/*
 * Lets the user pick a file by browsing folders, starting at the path in the launching Intent's
 * data URI, and returns the chosen file to the caller. getData lists the current folder mDir into
 * mData. Each folder click replaces mDir, rebuilds mData and installs a fresh adapter that reads
 * mData by index. A row with the folder icon navigates, including the go-up row; any other row
 * ends the activity with the file's URI and MIME type as the result.
 */
package com.ixdeza.egmobile.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdeza.egmobile.util.OAUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileDialog extends ListActivity  {
	
	int lastPos ;
	int lastSX , lastSY;
	int scrolledX, scrolledY, position;
	ListView listView;
	int listViemItemTop;
	
    /**
     * Default root; onCreate replaces it with the Intent's path, and getData compares against the
     * storage root to decide whether to add a go-up row.
     */
    private String mDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    private TextView mPath;
    private List<Map<String, Object>> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.public_file_select);
         
        //接收启动活动的请求URL
        mDir=this.getIntent().getData().getPath();
        
        mPath = (TextView) findViewById(R.id.mPath);
        mData = getData();
        MyAdapter adapter = new MyAdapter(this);
        setListAdapter(adapter);
        
        WindowManager.LayoutParams lp = getWindow().getAttributes();
	    // Sizes the window to 80% of the screen height and 95% of the width, e.g. 1536 pixels tall
	    // on a 1920-pixel screen.
	    lp.height = (int) (OAUtil.getHeightPixels() * 0.8);
	    lp.width = (int)(OAUtil.widthPixels *0.95 );
	    getWindow().setAttributes(lp);
        Button btnCancle = (Button) findViewById(R.id.buttonCancle);
        btnCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FileDialog.this.finish();
				
			}
		});
        
      //记住文件浏览页面的状态
        listView = getListView();
	    listView.setOnScrollListener(new AbsListView.OnScrollListener()
	    {      
	    	@Override  
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}  
	    	@Override  
	    	public void onScrollStateChanged(AbsListView view, 
	    			int scrollState) { 
	    		//滚动停止时记住位置（x和y）
	    		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {  
	    			scrolledX = listView.getScrollX();
	    			scrolledY = listView.getScrollY();
	    		}
	    		// 滚动停止时适用List行号来记住位置
	    		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
	    			position = listView.getFirstVisiblePosition();
	    		
	    		// The first child's top offset is read on every state change, and is 0 when no row
	    		// is showing.
	    		View v = listView.getChildAt(0);
	    	    listViemItemTop = (v == null)?0 : v.getTop();
	    		}
	    }); // End setOnScrollListener
    }
    
    /**
     * Each row map carries title (the display name), info (the full path) and img (the icon
     * resource id). Away from the storage root, the first row is a go-up entry whose info is the
     * parent path. A null listFiles result yields only that row; children appear in listFiles
     * order, unsorted.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        mPath.setText(mDir);
        
        File f = new File(mDir);
        
        File[] files=f.listFiles();
        
        //非sd卡根目录
        if(!mDir.equals(Environment.getExternalStorageDirectory().getAbsolutePath())){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", "返回上一层目录");
            map.put("info", f.getParent());
            map.put("img", R.drawable.ex_folder);
            list.add(map);
        }
          
        
        if(files!=null){	            
        	int i;
        	for(i=0;i<files.length;i++){
        	 	Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", files[i].getName());
                map.put("info", files[i].getPath());
                
	            if(files[i].isDirectory()){
	            	map.put("img", R.drawable.ex_folder);
	            }
	            else{
	            	map.put("img", R.drawable.ex_doc);
	            }
	            list.add(map);
        	}
        }
        return list;
    }
    
    
    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        Log.d("MyListView4-click", (String)mData.get(position).get("info"));
        
        // Folders are recognised by icon id, so the go-up row is handled like any other folder.
        if (((Integer) mData.get(position).get("img")).equals(R.drawable.ex_folder))
        {
        	String s = (String)mData.get(position).get("info");
        	// Children extend the current path and the parent path is shorter, so a longer path
        	// means going down: from a/b, a/b/c is longer and a is shorter. Going down saves the
        	// scroll state; going up resets it to zero.
        	if (s.length() > mDir.length()){
				lastSX = scrolledX;
				lastSY = scrolledY;
				lastPos = position;
				
				mDir = (String)mData.get(position).get("info");
	        	mData = getData();
	        	MyAdapter adapter = new MyAdapter(this);
	            setListAdapter(adapter);
        	}
        	else{
        		mDir = (String)mData.get(position).get("info");
	        	mData = getData();
	        	MyAdapter adapter = new MyAdapter(this);
	            setListAdapter(adapter);
	            lastPos=0;
				lastSX = 0;
				lastSY = 0;
        	}
        }
        else{
        	// Any row without the folder icon returns its full path.
        	finishWithResult((String)mData.get(position).get("info"));
        }
    }

    /**
     * The caller reads the file from the result Intent's data URI, typed by OAUtil.getMIMEType
     * from the file name; the results extra is a fixed string.
     */
    private void finishWithResult(String fileName){
        //传递返回结果
        Bundle conData = new Bundle();
        conData.putString("results", "Thanks Thanks");
        Intent intent = new Intent();
        intent.putExtras(conData);
        //根据文件全路径和类型返回文件URL
        File file = new File(fileName);
        Uri uri = Uri.fromFile(file);   
        String type = OAUtil.getMIMEType(file.getName());   
        intent.setDataAndType(uri, type);//设置intent数据类型 
        this.setResult(RESULT_OK, intent);//设置返回结果
        finish();
    }
    
    public final class ViewHolder{
        public ImageView img;
        public TextView title;
    }
    
  /**
   * Rows are read straight from mData by position, so getItem and getItemId carry no data and
   * clicks read mData directly.
   */
  public class MyAdapter extends BaseAdapter {
   
	public MyAdapter(Context context){
		  this.mInflater = LayoutInflater.from(context);	
	   }

		@Override
		public int getCount() {			
			 return mData.size();
		}
		@Override
		public Object getItem(int position) {
			
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and caches the icon and title views only for new rows; recycled rows get
			// them back through the tag.
			if (convertView == null) {
				holder=new ViewHolder();  
                    
                convertView  = mInflater.inflate(R.layout.public_file_list_item, null);
                holder.img = (ImageView)convertView .findViewById(R.id.img);
                holder.title = (TextView)convertView .findViewById(R.id.title);

                convertView .setTag(holder);
	            
	        } else {
	            
	            holder = (ViewHolder)convertView.getTag();
	        }

	        // The icon is applied as the background, from the row's img id.
	        holder.img.setBackgroundResource((Integer)mData.get(position).get("img"));
	        holder.title.setText((String)mData.get(position).get("title"));
	        
	        return convertView;
		}		
		
		private LayoutInflater mInflater;//用来导入布局的LayoutInflater
	}
}
