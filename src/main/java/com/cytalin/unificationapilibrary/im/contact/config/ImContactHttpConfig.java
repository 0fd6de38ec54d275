/*
 * Holds the relative HTTP paths for contact, friend, friend-request, group, contract,
 * device-registration and IM-account calls as public static strings. Every field stays null until
 * initImHttp runs and assigns each one a fixed path beginning with a slash, so initImHttp has to
 * be called before any field is read. The fields are neither final nor private, so an assignment
 * made anywhere changes the value every reader sees, and calling initImHttp again restores these
 * literals.
 */
package com.cytalin.unificationapilibrary.im.contact.config;

public class ImContactHttpConfig {


    /**
     * Each path is declared without an initializer, so reading one before initImHttp gives null;
     * the method below assigns every field declared here.
     */
    public static String IM_CONTACT_IM_ACCOUNT;
    public static String IM_SET_DEVICE_REGISTER;
    public static String IM_CLEAR_DEVICE_REGISTER;
    public static String IM_CONTACT_IM_ACCOUNT_BY_USER;
    public static String IM_CHECK_USER_FRIEND_STATUS;
    public static String IM_CONTACT_INFO;
    public static String IM_CONTACT_IDENTITY_INFO;
    public static String IM_CONTACT_INFO_BY_USERID_FROM_REGISTRY;
    public static String IM_CONTACT_LIST;
    public static String IM_CONTRACT_LIST;
    public static String IM_CONTRACT_LIST_BY_IDENTITY;
    public static String IM_ADD_USER_CONTRACT;
    public static String IM_DEL_USER_CONTRACT;
    public static String IM_CHECK_USER_IS_CONTRACT;
    public static String IM_CONTACT_SEARCH_USER_IDENTITY_LIST;
    public static String IM_CONTACT_SEARCH_USER_LIST;
    public static String IM_TECHNICALSUPPORT_CONTACT_LIST;
    public static String IM_CONTACT_FIND_IDENTITY_LIST;
    public static String IM_CONTACT_CREATE_GROUP;
    public static String IM_CONTACT_DELETE_GROUP;
    public static String IM_CONTACT_UPDATE_GROUP;
    public static String IM_CONTACT_BY_GROUP;
    public static String IM_CONTACT_MOVETO_GROUP;
    public static String IM_CONTACT_SEARCH_USER_BY_MOBILE;
    public static String IM_CONTACT_USER_ORGAN;
    public static String IM_CONTACT_DEL;
    //添加好友申请
    public static String IM_CONTACT_ADD_FRIEND_APPLY;
    /**
     * Together with the field above, these six are the friend-request steps, whose paths end in
     * create, getFriendApplyList, accept, refuse, revoke and remove.
     */
    public static String IM_CONTACT_APPLY_ADDFRIENDLIST;
    public static String IM_CONTACT_APPLY_ADDFRIEND_AGREE;
    public static String IM_CONTACT_APPLY_ADDFRIEND_REFUSE;
    public static String IM_CONTACT_APPLY_ADDFRIEND_CANCEL;
    public static String IM_CONTACT_APPLY_ADDFRIEND_DELETE;

    public static String IM_CHAT_GET_USERID;


    /**
     * Assigns a literal to every field with no checks or branching; it can run more than once, and
     * each run overwrites any value set elsewhere with the same literals.
     */
    public static void initImHttp() {
        // The only path here that ends with '/', so a segment concatenated straight after it joins
        // without an extra separator.
        ImContactHttpConfig.IM_CONTACT_INFO                   = "/basic/auth/user/get/";
        ImContactHttpConfig.IM_CONTACT_IDENTITY_INFO                   = "/basic/auth/user/getUserIdentityInfoByIdentityId";
        ImContactHttpConfig.IM_CONTACT_INFO_BY_USERID_FROM_REGISTRY                   = "/registry/auth/registry/getUserDetailsByUserId";
        ImContactHttpConfig.IM_CONTACT_LIST                   = "/registry/auth/friend/getMyFriendUserList";
        ImContactHttpConfig.IM_TECHNICALSUPPORT_CONTACT_LIST                   = "/basic/auth/support/getTechnicalSupportList";
        ImContactHttpConfig.IM_CONTACT_FIND_IDENTITY_LIST                   = "/registry/auth/friend/getMyFriendIdentityList";    

        // The group create, delete and modify paths sit under /registry/auth/friend/group, while
        // listing by group and moving a friend sit directly under /registry/auth/friend.
        ImContactHttpConfig.IM_CONTACT_CREATE_GROUP                   = "/registry/auth/friend/group/addGroup";
        ImContactHttpConfig.IM_CONTACT_DELETE_GROUP                   = "/registry/auth/friend/group/deleteGroupById";
        ImContactHttpConfig.IM_CONTACT_UPDATE_GROUP                   = "/registry/auth/friend/group/modifyGroup";
        ImContactHttpConfig.IM_CONTACT_BY_GROUP                   = "/registry/auth/friend/getMyFriendUserListByGroup"; 
        ImContactHttpConfig.IM_CONTACT_MOVETO_GROUP                   = "/registry/auth/friend/moveFriendToGroup";
        ImContactHttpConfig.IM_CONTACT_SEARCH_USER_BY_MOBILE                   = "/registry/auth/friend/queryUserByMobile";

        ImContactHttpConfig.IM_CONTACT_USER_ORGAN                   = "/basic/auth/user/organuser/getUserOrganList";
        ImContactHttpConfig.IM_CONTACT_DEL                   = "/registry/auth/friend/disbandFriend";


        ImContactHttpConfig.IM_CONTACT_ADD_FRIEND_APPLY                   = "/registry/auth/friend/apply/create";
        ImContactHttpConfig.IM_CONTACT_APPLY_ADDFRIENDLIST                   = "/registry/auth/friend/apply/getFriendApplyList";
        ImContactHttpConfig.IM_CONTACT_APPLY_ADDFRIEND_AGREE                   = "/registry/auth/friend/apply/accept";
        ImContactHttpConfig.IM_CONTACT_APPLY_ADDFRIEND_REFUSE                   = "/registry/auth/friend/apply/refuse";
        ImContactHttpConfig.IM_CONTACT_APPLY_ADDFRIEND_CANCEL                   = "/registry/auth/friend/apply/revoke";
        ImContactHttpConfig.IM_CONTACT_APPLY_ADDFRIEND_DELETE                   = "/registry/auth/friend/apply/remove";
        // Assigned beside the friend-request paths although its field is declared near the top;
        // where a field is declared does not affect when it is assigned.
        ImContactHttpConfig.IM_CHECK_USER_FRIEND_STATUS                   = "/registry/auth/friend/isAlreadyFriendRelationByUserId";

        ImContactHttpConfig.IM_CHAT_GET_USERID                   = "/message/process/auth/query/session/signal/chat/user";

        // The first three account paths go to /message/management, while the lookup by user goes
        // to /basic.
        ImContactHttpConfig.IM_CONTACT_IM_ACCOUNT                   = "/message/management/auth/account/getImAccountById";
        ImContactHttpConfig.IM_SET_DEVICE_REGISTER                   = "/message/management/auth/account/setupDeviceRegistry";
        ImContactHttpConfig.IM_CLEAR_DEVICE_REGISTER                   = "/message/management/auth/account/clearDeviceRegistry";
        ImContactHttpConfig.IM_CONTACT_IM_ACCOUNT_BY_USER                   = "/basic/auth/message/getUserImAccountByUserId";

        // The contract fields keep their names as written and map to paths under
        // /registry/auth/contracts, apart from the friend paths.
        ImContactHttpConfig.IM_CONTRACT_LIST                   = "/registry/auth/contracts/getMyContractsUserList";
        ImContactHttpConfig.IM_CONTRACT_LIST_BY_IDENTITY                   = "/registry/auth/contracts/getMyContractsIdentityList";
        ImContactHttpConfig.IM_CHECK_USER_IS_CONTRACT                   = "/registry/auth/contracts/wetherContractsHasExistByUserId";
        ImContactHttpConfig.IM_ADD_USER_CONTRACT                   = "/registry/auth/contracts/addContractsByUserId";
        ImContactHttpConfig.IM_DEL_USER_CONTRACT                   = "/registry/auth/contracts/deleteByUserId";

        ImContactHttpConfig.IM_CONTACT_SEARCH_USER_IDENTITY_LIST                   = "/registry/auth/enterprise/getEnterpriseIdentityListBySearch";
        ImContactHttpConfig.IM_CONTACT_SEARCH_USER_LIST                   = "/registry/auth/enterprise/getEnterpriseUserListBySearch";
    }
}
