package app.support;

/**
 * 密码强度规则，都以账号和密码为依据:
 * 不含账号；没有连续三个顺序（如 123、abc、cba）的字符；至少含若干类字符（数字、小写字母、大写字母、其他符号）；
 * 没有连续三个相同的字符。
 * 各页面以不同的方法名调用这四条规则，调用顺序相同（账号、顺序字符、字符种类、重复字符）。
 */
public class PasswordStrengthChecker {

    private static final int RUN_LENGTH = 3;

    /** 密码不含账号（不分大小写） */
    public static boolean checkNotContainsUsername(String username, String password) {
        if (password == null) {
            return false;
        }
        if (username == null || username.trim().length() == 0) {
            return true;
        }
        return !password.toLowerCase().contains(username.trim().toLowerCase());
    }

    /** 没有连续三个顺序递增或递减的字符 */
    public static boolean checkNotSimpleSequence(String username, String password) {
        if (password == null) {
            return false;
        }
        int up = 1;
        int down = 1;
        for (int i = 1; i < password.length(); i++) {
            int diff = password.charAt(i) - password.charAt(i - 1);
            up = diff == 1 ? up + 1 : 1;
            down = diff == -1 ? down + 1 : 1;
            if (up >= RUN_LENGTH || down >= RUN_LENGTH) {
                return false;
            }
        }
        return true;
    }

    /** 至少含 minTypes 类字符（数字、小写字母、大写字母、其他符号） */
    public static boolean checkCharTypes(String username, String password, int minTypes) {
        if (password == null) {
            return false;
        }
        boolean digit = false, lower = false, upper = false, other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else {
                other = true;
            }
        }
        int types = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
        return types >= minTypes;
    }

    /** 没有连续三个相同的字符 */
    public static boolean checkNotRepeated(String username, String password) {
        if (password == null) {
            return false;
        }
        int run = 1;
        for (int i = 1; i < password.length(); i++) {
            run = password.charAt(i) == password.charAt(i - 1) ? run + 1 : 1;
            if (run >= RUN_LENGTH) {
                return false;
            }
        }
        return true;
    }

    // 登录（account.LoginBo）
    public static boolean isNotUsernameSimilar(String username, String password) {
        return checkNotContainsUsername(username, password);
    }

    public static boolean hasNoSequentialChars(String username, String password) {
        return checkNotSimpleSequence(username, password);
    }

    public static boolean hasMinimumCategories(String username, String password, int minTypes) {
        return checkCharTypes(username, password, minTypes);
    }

    public static boolean hasNoRepeatedChars(String username, String password) {
        return checkNotRepeated(username, password);
    }

    // 忘记密码（ForgetPsdActivity）
    public static boolean checkUsernameRule(String username, String password) {
        return checkNotContainsUsername(username, password);
    }

    public static boolean checkNameRule(String username, String password) {
        return checkNotSimpleSequence(username, password);
    }

    public static boolean checkCharTypeRule(String username, String password, int minTypes) {
        return checkCharTypes(username, password, minTypes);
    }

    public static boolean checkLengthRule(String username, String password) {
        return checkNotRepeated(username, password);
    }

    // 修改密码（MinePwdActivity）
    public static boolean checkNotUserId(String userId, String password) {
        return checkNotContainsUsername(userId, password);
    }

    public static boolean checkNoRepeat(String userId, String password) {
        return checkNotRepeated(userId, password);
    }

    public static boolean checkNoSequence(String userId, String password) {
        return checkNotSimpleSequence(userId, password);
    }
}
