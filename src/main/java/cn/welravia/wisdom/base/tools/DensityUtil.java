package cn.welravia.wisdom.base.tools;

/**
 * dp、sp 与像素换算，同 {@link DensityUtil2}
 */
public class DensityUtil extends DensityUtil2 {
}
