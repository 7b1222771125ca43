package com.ralradex.paysdk.model;

/**
 * Carries one payment request from the game: player role and server, product name, the game's own
 * order id, a pass-through ext string and the price. Fields start null, except price, which starts
 * at 0, and priceFixed, which starts false, until the setters run; no value is checked or
 * converted here.
 */
public class JodoPayInfo {
    // 当前玩家的游戏角色名称
    private String rolename;
    // 当前玩家的游戏角色等级
    private int rolelevel;
    // 当前玩家所在游戏服务器的名称
    private String servername;
    // 当前玩家所在游戏服务器的id编号
    private String serverid;
    // 当前游戏商品名称
    private String productName;
    /**
     * 游戏方定单号
     */
    private String cporderid;
    /**
     * 透传参数
     */
    private String ext;
    /**
     * 价格
     */
    private int price = 0;
    /**
     * 是否为固定金额，false为非固定金额，true为固定金额
     */
    private boolean priceFixed = false;

    public String getCporderid() {
        return cporderid;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Stays 0 until setPrice is called; this class does not check the sign or range of the value.
     */
    public int getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public int getRolelevel() {
        return rolelevel;
    }

    public String getRolename() {
        return rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    /**
     * false means the amount is not fixed and true means it is fixed; false until
     * setPriceFixed(true).
     */
    public boolean isPriceFixed() {
        return priceFixed;
    }

    public void setCporderid(String cporderid) {
        this.cporderid = cporderid;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPriceFixed(boolean priceFixed) {
        this.priceFixed = priceFixed;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRolelevel(int rolelevel) {
        this.rolelevel = rolelevel;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

}
