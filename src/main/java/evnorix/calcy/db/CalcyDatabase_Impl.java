/*
 * Concrete database subclass whose three DAO getters each build their implementation on first
 * request and return that same object afterwards. Method a wraps the given configuration, a
 * CalcyDatabaseOpenDelegate and two fixed strings in a b.r.i. It passes that to a builder seeded
 * from the configuration's b and c fields and returns what the configuration's a makes from the
 * result. Method c pairs this database with the names game_events, monster_update and move_update.
 */
package evnorix.calcy.db;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CalcyDatabase_Impl extends CalcyDatabase {
	private volatile MonsterUpdateDao _monsterUpdateDao;

	private volatile MoveUpdateDao _moveUpdateDao;

	private volatile GameEventDao _gameEventDao;

	@Override
	protected b.s.a.c_2 a(b.r.a_2 _openHelperConfig) {
		final b.r.i _openCallback = new b.r.i(_openHelperConfig, new CalcyDatabaseOpenDelegate(this, 4),
				"f53d0452291e0eceddfb65c26e53a58a", "4afa93dd43c4ec9f8c60bf533a80a9a3");
		final b.s.a.c_2.b_2.a_2 _sqliteConfigBuilder = b.s.a.c_2.b_2.a(_openHelperConfig.b);
		_sqliteConfigBuilder.a(_openHelperConfig.c);
		_sqliteConfigBuilder.a(_openCallback);
		final b.s.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
		final b.s.a.c_2 _helper = _openHelperConfig.a.a(_sqliteConfig);
		return _helper;
	}

	@Override
	protected b.r.e c() {
		return new b.r.e(this, "game_events", "monster_update", "move_update");
	}

	@Override
	public MonsterUpdateDao getMonsterUpdateDao() {
		// Double-checked locking: the volatile field lets the fast path skip the lock once it is
		// set. The re-check inside the lock stops two racing first callers from each constructing
		// a DAO. The other two getters follow the same pattern.
		if (_monsterUpdateDao != null) {
			return _monsterUpdateDao;
		} else {
			synchronized(this) {
				if(_monsterUpdateDao == null) {
					_monsterUpdateDao = new MonsterUpdateDao_Impl(this);
				}
				return _monsterUpdateDao;
			}
		}
	}

	@Override
	public MoveUpdateDao getMoveUpdateDao() {
		if (_moveUpdateDao != null) {
			return _moveUpdateDao;
		} else {
			synchronized(this) {
				if(_moveUpdateDao == null) {
					_moveUpdateDao = new MoveUpdateDao_Impl(this);
				}
				return _moveUpdateDao;
			}
		}
	}

	@Override
	public GameEventDao getGameEventDao() {
		if (_gameEventDao != null) {
			return _gameEventDao;
		} else {
			synchronized(this) {
				if(_gameEventDao == null) {
					_gameEventDao = new GameEventDao_Impl(this);
				}
				return _gameEventDao;
			}
		}
	}
}
