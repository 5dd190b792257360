package Snow;

/**
 * Holds a version number as short major, minor and patch plus an int build.
 */
class Version{
	short major;
	short minor;
	short patch;
	int build;
}
