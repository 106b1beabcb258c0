/*
 * Holds the title and the two icon resource ids one tab shows when selected and unselected.
 * Instances come only from Builder, since the constructor is private. The fields are
 * package-visible, so CommonTabView reads them directly, and the setters allow changes after
 * building that appear when that tab is next restyled.
 */
package cn.welravia.common_ui.widgets.view.common_tab;

public class TabItem {
    String title;
    int selectedIcon;
    int unselectedIcon;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public void setUnselectedIcon(int unselectedIcon) {
        this.unselectedIcon = unselectedIcon;
    }

    private TabItem(Builder builder) {
        this.title = builder.title;
        this.selectedIcon = builder.selectedIcon;
        this.unselectedIcon = builder.unselectedIcon;
    }

    public static class Builder {
        String title;
        int selectedIcon;
        int unselectedIcon;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSelectedIcon(int selectedIcon) {
            this.selectedIcon = selectedIcon;
            return this;
        }

        public Builder setUnselectedIcon(int unselectedIcon) {
            this.unselectedIcon = unselectedIcon;
            return this;
        }

        public TabItem build() {
            return new TabItem(this);
        }
    }
}
