/*
 * Shows a list of Document items, each row with its file name, a checked or unchecked mark taken
 * from the document's isChecked flag, and an icon chosen by its file-type extension. Rows are
 * recycled through a Holder stored as the view tag. A map of checked documents starts empty and is
 * handed out by getCheckedMap, and this class never writes to it, so callers both fill and read
 * it.
 */
package cn.com.lanrator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lanrator.vo.Document;

import com.gallelor.android.ActiveMeeting7.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentSearchAdapter  extends BaseAdapter {
	
	private Context mContext;
	private List<Document> list ;
	/**
	 * Returned by reference, so any change a caller makes is a change to the adapter's own map.
	 */
	private  Map <String,Document> checkedMap=new HashMap<String,Document>();
	
	
	public  DocumentSearchAdapter (Context mContext , List<Document> list){
		this.mContext=mContext;
		this.list=list;
	}
	
	/**
	 * Returns the live list, so edits to it reach the rows only after notifyDataSetChanged.
	 */
	public List<Document> getList() {
		return list;
	}
	
	
	public Map<String, Document> getCheckedMap() {
		return checkedMap;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		 final Document doc = list.get(position);
         Holder holder;
	        if(view==null){
	            holder=new Holder();
	            view = LayoutInflater.from(mContext).inflate(R.layout.imm_layout_document_search_adapter, null);
	            holder.imm_file_name=(TextView) view.findViewById(R.id.imm_file_name);
	            holder.is_checked=(ImageView) view.findViewById(R.id.is_checked);
	            holder.imm_doc_type=(ImageView) view.findViewById(R.id.imm_doc_type);
	            view.setTag(holder);
	        }else{
	            holder=(Holder) view.getTag();
	        }
	        
	        holder.imm_file_name.setText(doc.getFileName());
	        // The mark is set in both branches because a recycled row may still show the previous
	        // document's state.
	        if(doc.isChecked()){
	        	 holder.is_checked.setImageResource(R.drawable.imm_checked);
	        }else{
	        	 holder.is_checked.setImageResource(R.drawable.imm_unchecked);
	        }
	        
	        // 设置文档图片
	       if (doc.getFileType().equals(".doc") || doc.getFileType().equals(".docx")) {
	    	   holder.imm_doc_type.setImageResource(R.drawable.imm_doc_type_word);
		      } else if (doc.getFileType().equals(".xls") || doc.getFileType().equals(".xlsx")) {
		    	  holder.imm_doc_type.setImageResource(R.drawable.imm_doc_type_excel);
		      }else if (doc.getFileType().equals(".ppt") || doc.getFileType().equals(".pptx")) {
		    	  holder.imm_doc_type.setImageResource(R.drawable.imm_doc_type_ppt);
				} else if (doc.getFileType().equals(".pdf")) {
					holder.imm_doc_type.setImageResource(R.drawable.imm_doc_type_pdf);
				} else {
					holder.imm_doc_type.setImageResource(R.drawable.imm_doc_type_pic);
		      }
		return view;
	}
	
	class Holder {
		TextView imm_file_name;
		ImageView is_checked,imm_doc_type;
	}
}
