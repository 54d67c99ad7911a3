/*
 * Writes a header binding and a rating widget into a RatingField's fields, each assigned as given.
 */
package app.feedback;

public final class FragmentInjector {
    public static void setLayoutBinding(RatingField instance, HeaderBinding binding) {
        instance.uxFormRatingLayoutBinding = binding;
    }

    public static void setRatingWrapper(RatingField instance, RatingWidget wrapper) {
        instance.uxFormRatingWrapper = wrapper;
    }
}
