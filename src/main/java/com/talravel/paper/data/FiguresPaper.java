/*
 * Builds a paper issue from JSON as a list of pages (PageData), each holding its articles
 * (ArticleData), and lets a caller step through them with a cursor made of platePosition and
 * articlePosition. The constructor walks indexData and then each entry's pageData array, and each
 * page adds its articles both to its own list and to the paper's flat articleDatas list. The
 * navigation and has* methods read and change the same two position fields, skipping pages with no
 * articles.
 */
package com.talravel.paper.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FiguresPaper implements Serializable{
	
	private static final long serialVersionUID = 5846891479388818661L;
	public String id;
	public String issue;
	public String pageNumber;
	public String pageDir;
	public String thumbnailDir;
	public String articleNumber;
	public String articleDir;

	public int platePosition;
	public int articlePosition;
	/**
	 * This is a non-static inner class, so serializing an article also serializes its enclosing
	 * FiguresPaper.
	 */
	public class ArticleData implements Serializable{
		private static final long serialVersionUID = 3868496370102911215L;
		public String title;
		public String article;
		public String id;
		public String pic;
		public String version;
		public ArticleData( String version,JSONObject jsonData){
			try {
				this.version = version;
				this.title = jsonData.optString("title");
				this.article = jsonData.optString("article");
				this.id = jsonData.optString("id");
				this.pic = jsonData.optString("pic");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public class PageData implements Serializable{
		private static final long serialVersionUID = 7821141428315655835L;
		public String version;
		public String page;
		public String thumbnail;
		public String articleNumber;
		public List<ArticleData> articleDatas;
		public PageData(JSONObject jsonData){
			try {
				articleDatas = new ArrayList<ArticleData>();
				// optString gives an empty string for a missing key, so version is version1 and
				// version2 joined with no separator, using only the parts that are present.
				this.version = jsonData.optString("version1") +jsonData.optString("version2");
				this.page = jsonData.optString("page");
				this.thumbnail = jsonData.optString("thumbnail");
				this.articleNumber = jsonData.optString("articleNumber");

				// If articleData is absent, optJSONArray returns null and the loop throws; the
				// catch below leaves this page with an empty article list, which the navigation
				// then skips.
				JSONArray arrayData = jsonData.optJSONArray("articleData");
				for(int i=0;i<arrayData.length();i++){
					ArticleData articleData = new ArticleData(version,arrayData.getJSONObject(i));
					articleDatas.add(articleData);
					// The outer articleDatas list must already exist here, which is why the
					// FiguresPaper constructor creates it before building any page.
					FiguresPaper.this.articleDatas.add(articleData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public List<PageData> pageDatas;
	public List<ArticleData> articleDatas;
	
	public FiguresPaper(JSONObject jsonData){
		try {
			pageDatas = new ArrayList<PageData>();
			articleDatas = new ArrayList<ArticleData>();
			this.id = jsonData.optString("id");
			this.issue = jsonData.optString("issue");
			this.pageNumber = jsonData.optString("pageNumber");
			this.pageDir = jsonData.optString("pageDir");
			this.thumbnailDir = jsonData.optString("thumbnailDir");
			this.articleNumber = jsonData.optString("articleNumber");
			this.articleDir = jsonData.optString("articleDir");

			JSONArray arrayIndexData = jsonData.optJSONArray("indexData");
			for(int i=0;i<arrayIndexData.length();i++){
				JSONArray arrayPageData = ((JSONObject) arrayIndexData.opt(i)).optJSONArray("pageData");
				for(int j=0;j<arrayPageData.length();j++){
					PageData pageData = new PageData(arrayPageData.getJSONObject(j));
					pageDatas.add(pageData);
				}
			}
			System.out.println(pageDatas.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Moves to the next page that has articles and resets articlePosition, or restores the old
	 * position if the last page is reached without one. Example with four pages at position 0,
	 * pages 1 and 2 empty: it steps to 1, then 2, then picks page 3; if page 3 were also empty, it
	 * returns page 0.
	 */
	public PageData getNextPlate(){
		int position = platePosition;
		while(platePosition < pageDatas.size() -1){
			if(pageDatas.get(platePosition + 1).articleDatas.size() > 0){
				platePosition ++;
				articlePosition = 0;
				break;
			}else if(platePosition + 1  >= pageDatas.size() - 1 ){
				platePosition = position;
				break;
			}else{
				platePosition++;
			}
		}
		return pageDatas.get(platePosition);
		
	}
	/**
	 * Mirrors getNextPlate going backward: page 0 is chosen only if it has articles, otherwise the
	 * starting position is kept.
	 */
	public PageData getBackPlate(){
		int position = platePosition;
		while(platePosition > 0){
			if(pageDatas.get(platePosition -1).articleDatas.size() > 0){
				platePosition --;
				articlePosition = 0;
				break;
			}else if( platePosition - 1 <= 0 ){
				platePosition = position;
				break;
			}else{
				platePosition--;
			}
		}
		return pageDatas.get(platePosition);
		
	}
	public ArticleData getNextArticel(){
		List<ArticleData> articleList = pageDatas.get(platePosition).articleDatas;
		if(articlePosition < articleList.size() - 1){
			++articlePosition;
		}else if(hasNextPlate()){
			articlePosition = 0;
			platePosition++;
			//选择下一非空的正文版
			while(platePosition < pageDatas.size() && pageDatas.get(platePosition).articleDatas.size() == 0 ){
				platePosition++;
			}
		}
		return pageDatas.get(platePosition).articleDatas.get(articlePosition);
	}
	/**
	 * When this moves to an earlier page, the cursor lands on that page's first article, not its
	 * last.
	 */
	public ArticleData getBackArticle(){
		if(articlePosition > 0){
			--articlePosition;
		}else  if(hasBackPlate()){
			articlePosition = 0;
			platePosition--;
			while(platePosition >= 0 && pageDatas.get(platePosition).articleDatas.size() == 0 ){
				platePosition--;
			}
		}
		return pageDatas.get(platePosition).articleDatas.get(articlePosition);
	}
	//是否有可以切换的正文
	public boolean hasNextPlate(){
		return platePosition < pageDatas.size() - 1;
	}
	public boolean hasBackPlate(){
		return platePosition != 0;
	}	
	/**
	 * Looks only at the page just before the current one, so when that page is empty and
	 * articlePosition is 0, this returns false even if an earlier page has articles.
	 */
	public boolean hasBackArticle(){
		return (hasBackPlate() && pageDatas.get(platePosition -1).articleDatas.size() >0) ||
				articlePosition != 0 ;
	}
	public boolean hasNextArticle(){
		return (hasNextPlate() && pageDatas.get(platePosition +1).articleDatas.size() >0) ||
				articlePosition < pageDatas.get(platePosition).articleDatas.size() -1;
	}
	/**
	 * The current page must hold at least one article, or List.get throws.
	 */
	public ArticleData getCurrentArticle(){
		return pageDatas.get(platePosition).articleDatas.get(articlePosition);
	}
	public PageData getCurrentPlate(){
		return pageDatas.get(platePosition);
	}
	
}
