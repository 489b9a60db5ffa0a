package app.studio;

/**
 * Wraps the name, link name and about content, each with its own number.
 */
public abstract class ProfileFieldLambdas {
    public static final g0.d_2 nameLambda = new g0.d_2(1804691576, ProfileFieldContent.nameSlot, false);
    public static final g0.d_2 linkNameLambda = new g0.d_2(1048959905, ProfileFieldContent.linkNameSlot, false);
    public static final g0.d_2 aboutLambda = new g0.d_2(-991715200, ProfileFieldContent.aboutSlot, false);
}
