package app.config;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProfileData {
    @Nullable
    public String account;
    @Nullable
    public String region;
    @Nullable
    public String token;
    @Nullable
    public String host;
    /** The server group the user chose (e.g. a game or video group); empty for a plain city. */
    @Nullable
    public String actionName;
    /**
     * Starts empty and is declared non-null, unlike the nullable string fields above.
     */
    @NotNull
    public String remark = "";
    public boolean autoConnect;
    public boolean enabled;
}
