package aos.other;

/**
 * The party whose entries an Archive holds (see SecretEntry); no member is used.
 */
interface Peer
{
};
