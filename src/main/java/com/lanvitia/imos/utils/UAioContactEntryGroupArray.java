/*
 * Holds grouped VideoInfo rows for an expandable list, where groupName fixes the group order,
 * groupMap maps each name to its rows, and isexpand holds each group's expanded flag at the same
 * index. Lookups go from index to name to list. Child counts are reported in rows of four items,
 * while getChild takes a flat index into a group's list.
 */
package com.lanvitia.imos.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表分组结构的数组
 * 
 * 
 */
public class UAioContactEntryGroupArray {
	private String[] groupName;// group name
	/**
	 * Read by the same index as groupName, so it must be at least as long as groupName.
	 */
	private boolean[] isexpand;
    private Map<String, List<VideoInfo>> groupMap ;
	
    
    private Map<Integer, ArrayList<String>> groupImageMap;
    
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private HashMap<Integer, Integer> childVideoCount;// a camera in corresponding to video numbers

	/**
	 * 构建实例
	 * 
	 */
	public UAioContactEntryGroupArray(String[] groupName,boolean[]isexpand, Map<String, List<VideoInfo>> groupMap) 
	{
		// Keeps references, not copies, so clearAllData empties the caller's map as well.
		this.groupName = groupName;
		this.groupMap = groupMap;
		this.isexpand = isexpand;
	}
	
	/**
	 * 清空内存数据
	 */
	public void clearAllData()
	{
		if(this.groupMap != null && groupMap.size() > 0){
			groupMap.clear();
		}
		// After this, groupName is null, so getGroupCount and the lookups throw until setData
		// supplies new data; isexpand is kept.
		this.groupMap = null;
		this.groupName = null;
	}
	
	/**
	 * 设置数据
	 * @param newGroupName
	 * @param newGroupMap
	 */
	public void setData(String[] newGroupName, Map<String, List<VideoInfo>> newGroupMap)
	{
		// isexpand is not replaced, so the new groups line up with the old flags by index.
		this.groupName = newGroupName;
		this.groupMap = newGroupMap;
	}
	
	/**
	 * 获取“分组单元格”上的显示值
	 * @param groupID“分组单元格”的索引
	 * @return String
	 */
    public String getGroupName(int groupID)
    {
    	// Out-of-range ids give null instead of throwing, which getGroup, getChild and
    	// getChildCount rely on.
    	return groupID < groupName.length && groupID >= 0 ? groupName[groupID] : null;
    }
	
    public boolean getGroupExpand(int groupID)
    {
    	return groupID < groupName.length && groupID >= 0 ? isexpand[groupID] : false;
    }
    
	/**
	 * 获取某组子row的集合
	 * @param groupID 组ID
	 * @return List
	 */
    public ArrayList<VideoInfo> getGroup(int groupID)
	{
		ArrayList<VideoInfo> list = null;
		String groupname = getGroupName(groupID);
		
		if ( groupname != null )
		{
			// The cast assumes the stored list is an ArrayList.
			list = (ArrayList<VideoInfo>)groupMap.get(groupname);
		}
		return list;
	}
	
    /**
     * 获取pageLayout里分屏的最后一个pageLayout的索引
     * @param groupID 组ID
     * @return int
     */
    public int getGroupChildsLastIndex(int groupID)
    {
    	ArrayList<VideoInfo> arrayList = getGroup(groupID);
    	if(arrayList != null && arrayList.size() > 0)
    	{
    		// Index of the last page of four: 9 items give (9 - 1) / 4 = 2, and 4 items give 0.
    		return ((arrayList.size() - 1) / 4);// 每页4个子项
    	}
    	else
    	{
    		return  -5;// 当获取到一个不存在的childs,返回-5便于识别
    	}
    }

	/**
	 * 获取某组某条子row的数据对象
	 * @param groupID 组id
	 * @param childID 子行id
	 * @return
	 */
    public VideoInfo getChild(int groupID, int childID)
	{
    	VideoInfo videoInfo = null;
    	if(groupMap != null && groupMap.size() > 0)
    	{
    		String groupname = getGroupName(groupID);
    		if(groupname != null)
    		{
    			// childID indexes the group's whole list, not a row of four, and an id past its
    			// end throws; the group name must be a key in groupMap.
    			videoInfo = (VideoInfo) groupMap.get(groupname).get(childID);
    		}	
    	}
		return videoInfo;
	}
	
	/**
	 *  获取组的数量
	 * @return int
	 */
	public int getGroupCount()
	{
		return groupName.length;
	}
	
	/**
	 * 获取某个组的子row总数量
	 * @param groupID 组ID
	 * @return int
	 */
	public int getChildCount(int groupID)
	{
		int childcount = 0;
		String groupname = getGroupName(groupID);
		if(groupname != null)
		{
			childcount = groupMap.get(groupname).size();
		}
		// Rounds up to whole rows of four: 9 items give 9 / 4 + 1 = 3, 8 items give 2, and an
		// unknown group gives 0.
		return childcount % 4 == 0 ? childcount / 4 : childcount / 4 + 1;// 每行4个子项
	}

	public HashMap<Integer, Integer> getChildVideoCount() {
		return childVideoCount;
	}

	public void setChildVideoCount(HashMap<Integer, Integer> childVideoCount) {
		this.childVideoCount = childVideoCount;
	}

	public Map<Integer, ArrayList<String>> getGroupImageMap() {
		return groupImageMap;
	}

	public void setGroupImageMap(Map<Integer, ArrayList<String>> groupImageMap) {
		this.groupImageMap = groupImageMap;
	}
	
	
	
}
