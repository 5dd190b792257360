/*
 * Holds thirty-two buffer pools, each created by the constructor with index -1 and count 0.
 */
package Snow;

class SlotPool
{
	Cursor			cursor =
		null;

	boolean			flag =
		false;

	int				capacity =
		300;

	int				limit =
		300;

	BufferPool[]	pools =
		new BufferPool[32];

	int				size =
		0;

	int				top =
		-1;

	/**
	 * This initializer runs before the constructor fills pools, so first and last stay null until
	 * reassigned there.
	 */
	BufferPool		first =
		pools[0];

	BufferPool		last =
		pools[0];

	int				head =
		-1;

	int				tail =
		-1;

	SlotPool()
	{
		for (int i = 0; i < 32; i++)
		{
			pools[i] =
				new BufferPool();

			pools[i].index =
				-1;

			pools[i].count =
				0;
		}

		first =
			pools[0];

		last =
			pools[0];
	}
}
