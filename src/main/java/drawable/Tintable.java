package drawable;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.RestrictTo;

/**
 * Something that can be tinted with a color, a color state list and a {@link PorterDuff.Mode}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface Tintable {
  /**
   * Applies a tint color.
   */
  void setTint(@ColorInt int tintColor);

  /**
   * Applies a tint color state list.
   */
  void setTintList(ColorStateList tintList);

  /**
   * Specifies the blending mode used to apply the tint.
   *
   * @param tintMode the blending mode used to apply the tint
   */
  void setTintMode(PorterDuff.Mode tintMode);
}
