/*
 * Carries one feed item as nineteen private String fields so it can be passed between Android
 * components as a Parcelable. writeToParcel flattens the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order into a fresh instance. Those two
 * sequences are the only contract between writer and reader, so adding or moving a field means
 * changing both. The remaining methods are plain getters and setters with no checks.
 */
package com.telrodor.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Feed Entity
 *
 */
public class FeedEntity implements Parcelable{

    private String Body;

    private String Title;

    private String ImageUrl;

    private String SourceUrl;

    private String SourceName;

    private String Summary;

    private String Type;

    private String CultureInfo;
    
    private String Remark;

    private String Layout;
    
    private String Sequence;
    
    private String DepartmentKey;

    private String DepartmentType;
    
    private String Reference;

    private String Tag;

    private String FeedKey;

    private String CreatedStamp;
    
    private String LastUpdatedStamp;
    
    private String State;
    
    

    /**
     * Leaves every field null; CREATOR uses it and then fills the fields straight from the parcel.
     */
    public FeedEntity() {
		
	}
	/**
	 * Sets only the key; all other fields stay null until their setters are called.
	 */
	public FeedEntity(String key){
	    this.FeedKey = key;
	}
	
	/**
	 * Returns 0 because no field is a file descriptor or other special object that the parcel must
	 * flag.
	 */
	public int describeContents() {
		return 0;
	}
	
	/**
     * write data
     */
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel carries no field names, so the write order must match the read order in
		// createFromParcel exactly; a null String is written as null and read back as null.
		dest.writeString(Body);
		dest.writeString(Title);
		dest.writeString(ImageUrl);
		dest.writeString(SourceUrl);
		dest.writeString(SourceName);
		dest.writeString(Summary);
		dest.writeString(Type);
		dest.writeString(CultureInfo);
		dest.writeString(Remark);
		dest.writeString(Layout);
		dest.writeString(Sequence);
		// Reference is written before DepartmentKey and DepartmentType, out of declaration order;
		// createFromParcel reads them in this same order, and that agreement is what matters.
		dest.writeString(Reference);
		dest.writeString(DepartmentKey);
		dest.writeString(DepartmentType);
		dest.writeString(Tag);
		dest.writeString(FeedKey);
		dest.writeString(CreatedStamp);
		dest.writeString(LastUpdatedStamp);
		dest.writeString(State);
	}

	/**
	 * Android looks up this public static final field by the name CREATOR to rebuild instances, so
	 * it must keep that name.
	 */
	public static final Parcelable.Creator<FeedEntity> CREATOR = new Parcelable.Creator<FeedEntity>() {  
        /** 
         * 重写 Parcelable.Creator  
         * 解析Parcel 对象，返回之前创建的 FeedEntity类 
         * <br/> 
         */  
        public FeedEntity createFromParcel(Parcel in) {  
        	// The anonymous class sits inside FeedEntity, so it can assign the private fields
        	// directly without setters.
        	FeedEntity feedEntity = new FeedEntity();
        	feedEntity.Body = in.readString();
     		feedEntity.Title  = in.readString();
     		feedEntity.ImageUrl = in.readString();
     		feedEntity.SourceUrl = in.readString();
     		feedEntity.SourceName = in.readString();
     		feedEntity.Summary = in.readString();
     		feedEntity.Type = in.readString();
     		feedEntity.CultureInfo = in.readString();
     		feedEntity.Remark = in.readString();
     		feedEntity.Layout = in.readString();
     		feedEntity.Sequence = in.readString();
     		feedEntity.Reference = in.readString();
     		feedEntity.DepartmentKey = in.readString();
     		feedEntity.DepartmentType = in.readString();
     		feedEntity.Tag = in.readString();
     		feedEntity.FeedKey = in.readString();
     		feedEntity.CreatedStamp = in.readString();
     		feedEntity.LastUpdatedStamp = in.readString();
     		feedEntity.State = in.readString();
            
     		return feedEntity;  
        }  
          
        /** 
         * 重写 Parcelable.Creator  
         * 创建FeedEntity 类型的数组，并返回值为新数组 
         * <br/> 
         */  
        public FeedEntity[] newArray(int size) {  
            // Returns an array of the requested size with every slot null.
            return new FeedEntity[size];  
        }  
    };

	public String getBody() {
		return Body;
	}
	public void setBody(String body) {
		Body = body;
	}
	
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	
	public String getSourceUrl() {
		return SourceUrl;
	}
	public void setSourceUrl(String sourceUrl) {
		SourceUrl = sourceUrl;
	}
	public String getSourceName() {
		return SourceName;
	}
	public void setSourceName(String sourceName) {
		SourceName = sourceName;
	}
	
	public String getSummary() {
		return Summary;
	}
	public void setSummary(String summary) {
		Summary = summary;
	}
	
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	
	public String getCultureInfo() {
		return CultureInfo;
	}
	public void setCultureInfo(String cultureInfo) {
		CultureInfo = cultureInfo;
	}
	
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	
	public String getLayout() {
		return Layout;
	}
	public void setLayout(String layout) {
		Layout = layout;
	}
	
	public String getDepartmentKey() {
		return DepartmentKey;
	}
	public void setDepartmentKey(String departmentKey) {
		DepartmentKey = departmentKey;
	}
	
	public String getDepartmentType() {
		return DepartmentType;
	}
	public void setDepartmentType(String departmentType) {
		DepartmentType = departmentType;
	}
	
	public String getTag() {
		return Tag;
	}
	public void setTag(String tag) {
		Tag = tag;
	}
	
	public String getFeedKey() {
		return FeedKey;
	}
	/**
	 * The parameter shares the field's name, so this. is what makes the assignment reach the
	 * field.
	 */
	public void setFeedKey(String FeedKey) {
		this.FeedKey = FeedKey;
	}
	
	public String getCreatedStamp() {
		return CreatedStamp;
	}
	public void setCreatedStamp(String createdStamp) {
		CreatedStamp = createdStamp;
	}
	
	public String getLastUpdatedStamp() {
		return LastUpdatedStamp;
	}
	
	public void setLastUpdatedStamp(String lastUpdatedStamp) {
		LastUpdatedStamp = lastUpdatedStamp;
	}
	
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getSequence() {
		return Sequence;
	}
	public void setSequence(String sequence) {
		Sequence = sequence;
	}
	public String getReference() {
		return Reference;
	}
	public void setReference(String reference) {
		Reference = reference;
	}
}
