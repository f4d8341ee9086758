package app.conference.api;

import com.google.gson.JsonObject;
import com.belrolia.data.UCBandResponse;

import s.a0.i_2;
import s.a0.l_2;

public interface BandLoginApi {
    @i_2("Content-Type: application/json")
    @l_2("/api/user/login")
    s.d_2<UCBandResponse> login(@s.a0.a JsonObject body);
}
