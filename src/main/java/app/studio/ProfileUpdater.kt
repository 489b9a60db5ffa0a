/*
 * Sends a PATCH to me/profile carrying only the profile fields the user changed, running on the IO
 * dispatcher, and builds a new Profile from the server's reply. Any exception thrown along the way
 * comes back as a failed Result and is not rethrown.
 */
package app.studio

import org.json.JSONObject
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun updateProfile(
    profile: Profile,
    nameInput: MutableState<String>,
    handleInput: MutableState<String>,
    bioInput: MutableState<String>,
): Result<Profile> = withContext(Dispatchers.IO) {
    runCatching {
        // Only fields that differ from the current profile are sent
        val handle = handleInput.value.takeIf { it != profile.person.handle }
        // A name that is blank after trimming is never sent, so the name cannot be cleared. A bio
        // that trims to empty is still sent when it differs from the current one.
        val name = nameInput.value.trim().takeIf { it.isNotEmpty() && it != profile.person.name }
        val bio = bioInput.value.trim().takeIf { it != profile.bio }
        val request = JSONObject()
        handle?.let { request.put("handle", it) }
        name?.let { request.put("name", it) }
        bio?.let { request.put("bio", it) }
        // If nothing changed, an empty JSON object is still sent.
        val response = StoreApi.request("PATCH", request, "me/profile")
        val person = StoreApi.parseAuthor(response)
        // A reply without a bio yields an empty string rather than null.
        val newBio = response.optString("bio", "")
        val url = StoreApi.optNonEmptyString(response, "url")
        Profile(person, newBio, url)
    }
}
