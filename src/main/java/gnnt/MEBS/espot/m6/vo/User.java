/*
 * Holds a session's ids plus two parallel sets of user data: user info and margin settings from
 * the m6 response types, and the same kinds from the choose response types. The two sets share
 * simple type names and are told apart by full package name. Margin settings are found by breed ID
 * with a linear scan of the stored list, and callers set every part.
 */
package gnnt.MEBS.espot.m6.vo;

import android.text.TextUtils;

import gnnt.MEBS.espot.choose.vo.response.UserInfoRepVO;

import java.util.ArrayList;

public class User
{
  private String userId;
  private String sessionId;
  private String moduleID;
  /**
   * Fully qualified because UserInfoRepVO is imported from the choose package for the fields
   * below.
   */
  private gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO.UserInfoResult userInfo;
  private ArrayList<gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO.MarginSetting> marginSettingList;
  private UserInfoRepVO.UserInfoResult chooseUserInfo;
  private ArrayList<UserInfoRepVO.MarginSetting> chooseMarginSettingList;
  
  public String getUserId()
  {
    return this.userId;
  }
  
  public void setUserId(String userId)
  {
    this.userId = userId;
  }
  
  public String getSessionId()
  {
    return this.sessionId;
  }
  
  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }
  
  public String getModuleID()
  {
    return this.moduleID;
  }
  
  public void setModuleID(String moduleID)
  {
    this.moduleID = moduleID;
  }
  
  public gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO.UserInfoResult getUserInfo()
  {
    return this.userInfo;
  }
  
  public void setMarginSettingList(ArrayList<gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO.MarginSetting> marginSettingList)
  {
    this.marginSettingList = marginSettingList;
  }
  
  /**
   * Returns the first setting whose breed ID matches, or null if the list was never set or nothing
   * matches. TextUtils.equals treats two nulls as equal, so a null breedID finds an entry with a
   * null breed ID.
   */
  public gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO.MarginSetting getMarginSettingByBreedID(String breedID)
  {
    if (this.marginSettingList != null) {
      for (gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO.MarginSetting marginSetting : this.marginSettingList) {
        if (TextUtils.equals(marginSetting.getBreedID(), breedID)) {
          return marginSetting;
        }
      }
    }
    return null;
  }
  
  public void setChooseUserInfo(UserInfoRepVO.UserInfoResult chooseUserInfo)
  {
    this.chooseUserInfo = chooseUserInfo;
  }
  
  public UserInfoRepVO.UserInfoResult getChooseUserInfo()
  {
    return this.chooseUserInfo;
  }
  
  public void setChooseMarginSettingList(ArrayList<UserInfoRepVO.MarginSetting> chooseMarginSettingList)
  {
    this.chooseMarginSettingList = chooseMarginSettingList;
  }
  
  /**
   * Same lookup over the choose list, independent of the m6 list.
   */
  public UserInfoRepVO.MarginSetting getChooseMarginSettingByBreedID(String breedID)
  {
    if (this.chooseMarginSettingList != null) {
      for (UserInfoRepVO.MarginSetting marginSetting : this.chooseMarginSettingList) {
        if (TextUtils.equals(marginSetting.getBreedID(), breedID)) {
          return marginSetting;
        }
      }
    }
    return null;
  }
  
  public void setUserInfo(gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO.UserInfoResult userInfo)
  {
    this.userInfo = userInfo;
  }
  
  /**
   * Prints only userId and sessionId, e.g. User{userId='u1', sessionId='s1'}.
   */
  public String toString()
  {
    return "User{userId='" + this.userId + '\'' + ", sessionId='" + this.sessionId + '\'' + '}';
  }
}
