/*
 * Plain data holder that pairs a merchant name with a comment's text; it can be built empty and
 * filled with setters, or built with both values at once.
 */
package velbedor.yuyin.friends.beans;

public class CommentBean {

	private String merchantName;
	private String commentEntity;
	
	public CommentBean() {
		super();
	}

	public CommentBean(String merchantName, String commentEntity) {
		super();
		this.merchantName = merchantName;
		this.commentEntity = commentEntity;
	}

	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public String getCommentEntity() {
		return commentEntity;
	}
	public void setCommentEntity(String commentEntity) {
		this.commentEntity = commentEntity;
	}
		
}
