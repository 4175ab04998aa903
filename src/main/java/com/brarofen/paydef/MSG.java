/*
 * Turns raw payment and login result messages into user-facing Chinese text. Each code is a string
 * constant whose value equals its name, and a static block loads some of them, plus a few literal
 * codes with no constant, into msgMap. trans scans a message for any mapped code and returns that
 * code's text, while trim returns the matched code itself. Both fall back to the text after the
 * first colon when no code matches.
 */
package com.brarofen.paydef;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MSG {
  
  /**
   * Because each value is its own name, a code can be found inside a longer message, but only
   * codes placed in msgMap are recognized by trans and trim.
   */
  public static final String AUTH_LOGIN_FAILED = "AUTH_LOGIN_FAILED";
  
  public static final String USER_CANCEL_LOGIN = "USER_CANCEL_LOGIN";
  
  public static final String ILLEGAL_APPKEY_NOTEXIST = "ILLEGAL_APPKEY_NOTEXIST";

  public static final String ILLEGAL_APPKEY_NOTAUDIT = "ILLEGAL_APPKEY_NOTAUDIT";

  public static final String ILLEGAL_APPKEY_EMPTY = "ILLEGAL_APPKEY_EMPTY";

  public static final String ILLEGAL_SIGN_EMPTY = "ILLEGAL_SIGN_EMPTY";

  public static final String ILLEGAL_SIGNTYPE_FORMAT = "ILLEGAL_SIGNTYPE_FORMAT";

  public static final String ILLEGAL_SIGN_NOTEQUALS = "ILLEGAL_SIGN_NOTEQUALS";

  public static final String ILLEGAL_USER_COOKIE = "ILLEGAL_USER_COOKIE";

  public static final String ILLEGAL_ORDERNAME_EMPTY = "ILLEGAL_ORDERNAME_EMPTY";

  public static final String ILLEGAL_CONTENT_EMPTY = "ILLEGAL_CONTENT_EMPTY";

  public static final String ILLEGAL_ORDERNAME_OVERLENGTH = "ILLEGAL_ORDERNAME_OVERLENGTH";

  public static final String ILLEGAL_ORDERDESC_EMPTY = "ILLEGAL_ORDERDESC_EMPTY";

  public static final String ILLEGAL_ORDERDESC_OVERLENGTH = "ILLEGAL_ORDERDESC_OVERLENGTH";

  public static final String ILLEGAL_MONEY_FORMAT = "ILLEGAL_MONEY_FORMAT";

  public static final String ILLEGAL_ORDERID_NOTEXISTED = "ILLEGAL_ORDERID_NOTEXISTED";

  public static final String ILLEGAL_ORDERID_EXISTED = "ILLEGAL_ORDERID_EXISTED";

  public static final String ILLEGAL_ORDERID_EMPTY = "ILLEGAL_ORDERID_EMPTY";

  public static final String ILLEGAL_ORDER_PROCESSED = "ILLEGAL_ORDER_PROCESSED";

  public static final String ILLEGAL_BUYEREMAIL_EMPTY = "ILLEGAL_BUYEREMAIL_EMPTY";

  public static final String ILLEGAL_CARDMONEY_NOTENOUGH = "ILLEGAL_CARDMONEY_NOTENOUGH";

  public static final String SHENZHOUPAY_FAILED = "SHENZHOUPAY_FAILED";

  public static final String SHENZHOUPAY_PROCESSING = "SHENZHOUPAY_PROCESSING";

  public static final String SHENZHOUPAY_TIMEOUT = "SHENZHOUPAY_TIMEOUT";

  public static final String ILLEGAL_PASSWORD_ILLEGAL = "ILLEGAL_PASSWORD_ILLEGAL";

  public static final String ILLEGAL_PN_PASSWORD_INVALID = "ILLEGAL_PN_PASSWORD_INVALID";

  public static final String ILLEGAL_PN_INCORRECT = "ILLEGAL_PN_INCORRECT";

  public static final String ILLEGAL_CARDMONEY_ALLINTOBALANCE = "ILLEGAL_CARDMONEY_ALLINTOBALANCE";

  
  public static final String ALIPAY_SUCCESS = "ALIPAY_SUCCESS";
  
  public static final String ALIPAY_FAILED = "ALIPAY_FAILED";

  public static final String USER_CANCEL_PAY = "USER_CANCEL_PAY";

  public static final String NETWORK_ERROR = "NETWORK_ERROR";

  public static final String SERVER_ERROR = "SERVER_ERROR";

  public static final String REQUIRE_RECREATE_ORDER = "REQUIRE_RECREATE_ORDER";

  public static final String ILLEGAL_BALANCE_NOTENOUGH = "ILLEGAL_BALANCE_NOTENOUGH";
  
  public static final String ILLEGAL_CAPTCHA_NEED = "ILLEGAL_CAPTCHA_NEED";
  
  public static final String ALIPAY_RSA_ERROR = "ALIPAY_RSA_ERROR";
  
  
  /**
   * Keys are codes matched as substrings and values are the display text. Both lookup methods read
   * this map, so any code added to it becomes recognized.
   */
  public final static Map<String,String> msgMap = new HashMap<String, String>();
  
  
  /**
   * Runs once when the class loads, so the map is filled before trans or trim can read it.
   */
  static
  {
      msgMap.put(MSG.ILLEGAL_ORDERID_NOTEXISTED, "订单号不存在");
      msgMap.put(MSG.ILLEGAL_ORDERID_EMPTY, "订单号为空");
      msgMap.put(MSG.ILLEGAL_ORDER_PROCESSED, "该订单已经支付成功");
      msgMap.put(MSG.ILLEGAL_BUYEREMAIL_EMPTY, "账户信息为空");
      msgMap.put(MSG.ILLEGAL_CARDMONEY_NOTENOUGH, "充值卡余额不够");
      msgMap.put(MSG.SHENZHOUPAY_FAILED, "充值卡支付失败");
      msgMap.put(MSG.SHENZHOUPAY_TIMEOUT, "充值卡支付等待运营商超时");
      msgMap.put(MSG.ILLEGAL_PASSWORD_ILLEGAL, "密码错误");
      msgMap.put(MSG.ILLEGAL_PN_INCORRECT, "充值卡号错误");
      msgMap.put("ILLEGAL_CARD_OUTOFDATE", "充值卡过期");
      msgMap.put("ILLEGAL_CARD_NOTSUPPORT", "不支持该支付卡支付");
      msgMap.put("ILLEGAL_CARD_INFO", "充值卡卡号不正确");
      msgMap.put(MSG.USER_CANCEL_LOGIN, "用户放弃登录");
      msgMap.put(MSG.ALIPAY_FAILED, "支付宝支付失败");
      msgMap.put(MSG.USER_CANCEL_PAY, "用户放弃支付");
      msgMap.put(MSG.NETWORK_ERROR, "网络连接失败");
      msgMap.put(MSG.SERVER_ERROR, "服务器异常");
      msgMap.put(MSG.REQUIRE_RECREATE_ORDER, "请重新创建订单");
      msgMap.put(MSG.ILLEGAL_BALANCE_NOTENOUGH, "账户余额不足");
      msgMap.put("ILLEGAL_INCORRECT_CARDMONEY", "充值卡面额不正确");
      msgMap.put(MSG.ILLEGAL_CARDMONEY_ALLINTOBALANCE, "充值卡金额不足支付本订单");
      msgMap.put("ILLEGAL_CAPTCHA_NEED", "请输入图形验证码");
      msgMap.put("ILLEGAL_OUTTRADENO_OVERLENGTH","外部订单号过长");
      msgMap.put("ALIPAY_RSA_ERROR","支付宝签名验证失败");
      
  }

  
  /**
   * Returns the text for the first mapped code found anywhere in msg, so "error
   * ILLEGAL_PN_INCORRECT" yields the card-number text. A null msg returns null.
   */
  public final static String trans(String msg)
  {
    if(msg == null) return null;
    
    try
    {
        Iterator<String> iter        = MSG.msgMap.keySet().iterator();

        // HashMap iteration order is unspecified, so if msg contains several codes, which one is
        // returned is not fixed.
        while(iter.hasNext())
        {
          String key = iter.next();
          
          if(msg.contains(key))
          {
            return MSG.msgMap.get(key);
          }
           
        }
        
        // Fallback for input with no mapped code: the element at index 1 of the split is the piece
        // between the first and second colon, so "E1:timeout:x" becomes "timeout".
        if(msg.indexOf(":")>-1)
        {
          String mszArr[] = msg.split(":");
          
          msg = mszArr[1];

        }

    }
    catch (Exception e)
    {
      // For input like "abc:", split drops the trailing empty string and leaves no element at
      // index 1, so indexing throws. The warning is logged and msg is returned unchanged, because
      // the assignment never ran.
      Log.w(MSG.class.getSimpleName(), e);
    }
    
    return msg;
  }

  
  /**
   * Runs the same scan as trans but returns the matched code rather than its text, reducing a raw
   * message to a bare code. Unmatched input gets the same colon fallback, and a null msg returns
   * null.
   */
  public static String trim(String msg)
  {
    if(msg == null) return null;
    
    try
    {
        Iterator<String> iter        = MSG.msgMap.keySet().iterator();

        while(iter.hasNext())
        {
          String key = iter.next();
          
          if(msg.contains(key))
          {          
            return  key;
          }
           
        }
        
        if(msg.indexOf(":")>-1)
        {
          String mszArr[] = msg.split(":");
          
          msg = mszArr[1];

        }

    }
    catch (Exception e)
    {
      Log.w(MSG.class.getSimpleName(), e);
    }
    
    return msg;
  }


}
