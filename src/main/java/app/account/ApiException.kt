package app.account

/** Exception carrying an error code and an accompanying JSON object. */
public class ApiException(
  public val body: org.json.JSONObject,
  public val code: String,
) : Exception(code) {

  /**
   * The code-only form attaches an empty JSON object as body.
   */
  public constructor(code: String) : this(org.json.JSONObject(), code)
}
