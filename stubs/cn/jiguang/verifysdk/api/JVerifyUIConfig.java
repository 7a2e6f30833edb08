// Stand-in for JVerification's JVerifyUIConfig: the auth page's look, kept by option name.
package cn.jiguang.verifysdk.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JVerifyUIConfig {
    final Map<String, Object> options = new HashMap<>();

    public static class Builder {
        private final JVerifyUIConfig config = new JVerifyUIConfig();

        private Builder set(String name, Object value) {
            config.options.put(name, value);
            return this;
        }

        public Builder setNavColor(int color) { return set("navColor", color); }
        public Builder setStatusBarColorWithNav(boolean withNav) { return set("statusBarColorWithNav", withNav); }
        public Builder setNavText(String text) { return set("navText", text); }
        public Builder setNavTextColor(int color) { return set("navTextColor", color); }
        public Builder setLogoWidth(int width) { return set("logoWidth", width); }
        public Builder setLogoHeight(int height) { return set("logoHeight", height); }
        public Builder setLogoImgPath(String path) { return set("logoImgPath", path); }
        public Builder setLogoHidden(boolean hidden) { return set("logoHidden", hidden); }
        public Builder setNumberColor(int color) { return set("numberColor", color); }
        public Builder setLogBtnText(String text) { return set("logBtnText", text); }
        public Builder setLogBtnTextColor(int color) { return set("logBtnTextColor", color); }
        public Builder setPrivacyTextCenterGravity(boolean center) { return set("privacyTextCenterGravity", center); }
        public Builder setPrivacyText(String before, String after) { return set("privacyText", before + "\u0000" + after); }
        public Builder setPrivacyTextSize(int size) { return set("privacyTextSize", size); }
        public Builder setPrivacyCheckboxSize(int size) { return set("privacyCheckboxSize", size); }
        public Builder setPrivacyCheckboxInCenter(boolean center) { return set("privacyCheckboxInCenter", center); }
        public Builder setPrivacyWithBookTitleMark(boolean mark) { return set("privacyWithBookTitleMark", mark); }
        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> beans) { return set("privacyBeans", beans); }
        public Builder setSloganTextColor(int color) { return set("sloganTextColor", color); }
        public Builder setLogoOffsetY(int offset) { return set("logoOffsetY", offset); }
        public Builder setNumFieldOffsetY(int offset) { return set("numFieldOffsetY", offset); }
        public Builder setSloganOffsetY(int offset) { return set("sloganOffsetY", offset); }
        public Builder setLogBtnOffsetY(int offset) { return set("logBtnOffsetY", offset); }
        public Builder setNumberSize(Number size) { return set("numberSize", size); }
        public Builder setPrivacyState(boolean checked) { return set("privacyState", checked); }
        public Builder setNavTransparent(boolean transparent) { return set("navTransparent", transparent); }
        public Builder setPrivacyTopOffsetY(int offset) { return set("privacyTopOffsetY", offset); }
        public Builder setPrivacyOffsetX(int offset) { return set("privacyOffsetX", offset); }

        public JVerifyUIConfig build() {
            return config;
        }
    }
}
