/*
 * A Gson-mapped holder for an error string and an access token. Lombok generates accessors, equals
 * and hashCode, a no-arg constructor and a static of(error, accessToken) factory, but toString is
 * written out by hand.
 */
package app.conference.model;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor(staticName = "of")
public class AuthResponse {
    @SerializedName("error")
    private String error;

    @SerializedName("access_token")
    String accessToken;

    @Override
    public String toString() {
        return "BaseElement(error=" + getError() + ", accessToken=" + getAccessToken() + ")";
    }
}
