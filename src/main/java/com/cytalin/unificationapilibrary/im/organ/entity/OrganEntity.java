/*
 * Tree node that adds organization, user and enterprise fields to the inherited Node. Most string
 * getters pass their field through StringUtils.nullToString. getOrganName and getUserName fall
 * back to the Node name when their own field is blank. Children can be kept in two separate lists,
 * childrenList and children, which are set and read independently of each other.
 */
package com.cytalin.unificationapilibrary.im.organ.entity;

import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationmanagement.library.customview.treeview.entity.Node;

import java.util.ArrayList;
import java.util.List;

public class OrganEntity extends Node {


	private String userId;

	private String photo;

	private String enterpriseCategory;
	/**	机构人员管理者ID  */
	private String managerId;
	private String organName;
	private String organShortName;
	private String userName;
	private String parentAllName;

	private String homepageH5Url;
	private String businessDomainGateway;
	private String parentId;
	private String identityId;
	private String enterpriseCategoryName;

	/**
	 * Starts as an empty ArrayList, so getChildrenList is non-null unless setChildrenList is given
	 * null.
	 */
	private List<OrganEntity> childrenList = new ArrayList<>();
	/**
	 * Unlike childrenList this starts null and getChildren returns it unchanged, so callers must
	 * null-check.
	 */
	private List<OrganEntity> children  ;
	public OrganEntity(){}

	/**
	 * id and name go to Node; that name is what getOrganName and getUserName return when their own
	 * fields are blank.
	 */
	public OrganEntity(String id, String name) {
		super(id, name);
	}

	public List<OrganEntity> getChildrenList() {
		return childrenList;
	}

	public void setChildrenList(List<OrganEntity> childrenList) {
		this.childrenList = childrenList;
	}

	public String getUserId() {
		return StringUtils.nullToString(userId);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPhoto() {
		return StringUtils.nullToString(photo);
	}

	public String getManagerId() {
		return StringUtils.nullToString(managerId);
	}

	public void setManagerId(String managerId) {
		this.managerId = managerId;
	}

	public String getOrganName() {
		// Example: with organName null or blank by StringUtils.isBlank, a node built as new
		// OrganEntity(id, "Sales") returns "Sales"; any non-blank organName wins instead.
		return !StringUtils.isBlank(organName)?organName:getName();
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public String getOrganShortName(){
		return StringUtils.nullToString(organShortName);
	}

	public void setOrganShortName(String organShortName) {
		this.organShortName = organShortName;
	}

	public String getUserName() {
		return !StringUtils.isBlank(userName)?userName:getName();
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Returned raw, unlike most getters here, so this getter and the parentId, identityId and
	 * parentAllName getters may return null.
	 */
	public String getBusinessDomainGateway() {
		return businessDomainGateway;
	}

	public void setBusinessDomainGateway(String businessDomainGateway) {
		this.businessDomainGateway = businessDomainGateway;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getIdentityId() {
		return identityId;
	}

	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}

	public String getEnterpriseCategory() {
		return StringUtils.nullToString(enterpriseCategory);
	}

	public void setEnterpriseCategory(String enterpriseCategory) {
		this.enterpriseCategory=enterpriseCategory;
	}

	public String getEnterpriseCategoryName() {
		return StringUtils.nullToString(enterpriseCategoryName);
	}

	public void setEnterpriseCategoryName(String enterpriseCategoryName) {
		this.enterpriseCategoryName = enterpriseCategoryName;
	}

	public void setHomepageH5Url(String homepageH5Url) {
		this.homepageH5Url = homepageH5Url;
	}

	public String getHomepageH5Url() {
		return StringUtils.nullToString(homepageH5Url);
	}

	@Override
	public boolean equals(Object obj) {
		// Equality rests on enterpriseCategory alone, read through getEnterpriseCategory. Two
		// entities with different ids but the same category therefore compare equal, which governs
		// List.contains, indexOf and remove on collections of these nodes.
		return ((OrganEntity)obj).getEnterpriseCategory().equals(getEnterpriseCategory());
	}

    public List<OrganEntity> getChildren() {
        return children;
    }

    public void setChildren(List<OrganEntity> children) {
        this.children = children;
    }

	public String getParentAllName() {
		return parentAllName;
	}

	public void setParentAllName(String parentAllName) {
		this.parentAllName = parentAllName;
	}
}
