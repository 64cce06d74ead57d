/*
 * Holds the current game server and role details plus the game and resource versions, through
 * plain setters and getters. The game type is a static string shared by all instances. clean
 * clears the server and role fields on logout and leaves both version fields untouched.
 */
package brasaria.android.info;

/**
 * 游戏与角色信息
 */
public class GameInfo {
	/** 游戏类型：网游 "1"，单机 "2" */
	public static String GameType;

	private String GameServerName;
	private String GameServerId;
	private String RoleName;
	private String RoleId;
	private String RoleLv;
	private String RoleVipLv;
	private String GameVersion;
	private String GameResVersion;

	public void setGameServerName(String gameServerName) {
		GameServerName = gameServerName;
	}

	public String getGameServerId() {
		return GameServerId;
	}

	public void setGameServerId(String gameServerId) {
		GameServerId = gameServerId;
	}

	public String getRoleName() {
		return RoleName;
	}

	public void setRoleName(String roleName) {
		RoleName = roleName;
	}

	public String getRoleId() {
		return RoleId;
	}

	public void setRoleId(String roleId) {
		RoleId = roleId;
	}

	public String getRoleLv() {
		return RoleLv;
	}

	public void setRoleLv(String roleLv) {
		RoleLv = roleLv;
	}

	public String getRoleVipLv() {
		return RoleVipLv;
	}

	public void setRoleVipLv(String roleVipLv) {
		RoleVipLv = roleVipLv;
	}

	public String getGameVersion() {
		return GameVersion;
	}

	public void setGameVersion(String gameVersion) {
		GameVersion = gameVersion;
	}

	public String getGameResVersion() {
		return GameResVersion;
	}

	public void setGameResVersion(String gameResVersion) {
		GameResVersion = gameResVersion;
	}

	/**
	 * 注销时清空角色信息，游戏版本保留
	 */
	public void clean() {
		// Both versions are left as they are, so a later login still has them without setting them
		// again.
		GameServerName = null;
		GameServerId = null;
		RoleName = null;
		RoleId = null;
		RoleLv = null;
		RoleVipLv = null;
	}
}
