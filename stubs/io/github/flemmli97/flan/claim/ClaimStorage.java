// Stand-in for the Flan claim mod's per-level claim storage, kept in memory.
package io.github.flemmli97.flan.claim;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class ClaimStorage {
    private static final Map<ServerLevel, ClaimStorage> STORAGES = new WeakHashMap<>();
    private final ServerLevel level;
    private final List<Claim> claims = new ArrayList<>();

    private ClaimStorage(ServerLevel level) {
        this.level = level;
    }

    public static ClaimStorage get(ServerLevel level) {
        return STORAGES.computeIfAbsent(level, ClaimStorage::new);
    }

    /** A claim of the owner over the x/z area between the two corners, at every height. */
    public Claim createClaim(BlockPos pos1, BlockPos pos2, UUID owner) {
        Claim claim = new Claim(level, owner, pos1, pos2);
        claims.add(claim);
        return claim;
    }

    /** The claim whose x/z area holds the position, else null. */
    public Claim getClaimAt(BlockPos pos) {
        for (Claim claim : claims) {
            if (claim.contains(pos)) {
                return claim;
            }
        }
        return null;
    }
}
