/*
 * One convenience-tool entry: display name, an int resource id for its icon, and a target link.
 * Only the name can change after construction.
 */
package cn.calsaza.uikit.model;

/**
 * 便民工具
 */
public class ConvenienceTool {

    private String toolName;
    private int toolResId;
    private String url;

    public ConvenienceTool(String toolName, int toolResId, String url) {
        this.toolName = toolName;
        this.toolResId = toolResId;
        this.url = url;
    }

    public String getToolName() {
        return toolName;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }

    public int getToolResId() {
        return toolResId;
    }

    public String getUrl() {
        return url;
    }
}
