/*
 * Mutable node of the organisation tree, used by Operator and TreeViewAdapter. Level is set only
 * in the constructor and drives both the indent and the parent lookup in Operator.addData2. uqid
 * plus parendId identify a node, while select and open change as the user checks and expands.
 * Contact does not override equals or hashCode, so maps keyed by it compare by identity.
 */
package common.widget.choiceWeight.entity;

/**
 * 组织架构树的一行：部门（isChild 为 false）或人员。level 为层级，select 为是否勾选，open 为部门是否展开。
 */
public class Contact {
    /**
     * Only the constructor sets it; Operator compares levels to find owners and to end a collapse.
     */
    private int level;
    private String uqid;
    /**
     * Together with uqid it identifies a node in Operator; neither may be null there, since equals
     * is called on them.
     */
    private String parendId;
    private String yhm;
    private String sjhm;
    private String xb;
    private String yhxm;
    /**
     * Operator.addData2 matches this against its department argument to find the batch's parent.
     */
    private String bmdm;
    /**
     * name and bmmc start as empty strings, so a row whose name is never set shows blank text.
     */
    private String name = "";
    private String bmmc = "";
    /**
     * false marks a department; only departments become owners in addData2 or are counted by
     * IsGetAllNodes.
     */
    private boolean isChild;
    private boolean enableCheck;
    private boolean itemList;// 是否由 getAllUsersOfDept 带出的部门（盒子）
    /**
     * Check state, changed in cascades by Operator and drawn by TreeViewAdapter.
     */
    private boolean select;
    /**
     * Flipped by Operator.reflesh and reset to false for rows hidden by a collapse.
     */
    private boolean open;

    public Contact(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public String getUqid() {
        return uqid;
    }

    public void setUqid(String uqid) {
        this.uqid = uqid;
    }

    public String getParendId() {
        return parendId;
    }

    public void setParendId(String parendId) {
        this.parendId = parendId;
    }

    public void setYhm(String yhm) {
        this.yhm = yhm;
    }

    public void setSjhm(String sjhm) {
        this.sjhm = sjhm;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public void setYhxm(String yhxm) {
        this.yhxm = yhxm;
    }

    public String getBmdm() {
        return bmdm;
    }

    public void setBmdm(String bmdm) {
        this.bmdm = bmdm;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBmmc() {
        return bmmc;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }

    public boolean getIsChild() {
        return isChild;
    }

    public void setIsChild(boolean isChild) {
        this.isChild = isChild;
    }

    public void setEnableCheck(boolean enableCheck) {
        this.enableCheck = enableCheck;
    }

    public boolean getItemList() {
        return itemList;
    }

    public void setItemList(boolean itemList) {
        this.itemList = itemList;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
