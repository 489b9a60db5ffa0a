package app.studio;

/**
 * extraLambda wraps SkeletonCardList, and emptyLambda wraps the content that draws nothing.
 */
public abstract class ExtraLambdas {
    public static final g0.d_2 extraLambda = new g0.d_2(1256256079, SkeletonCardList.INSTANCE, false);
    public static final g0.d_2 emptyLambda = new g0.d_2(-1257377872, ProfileFieldContent.emptySlot, false);
}
