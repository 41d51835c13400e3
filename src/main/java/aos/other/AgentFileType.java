package aos.other;

/**
 * Type information for an initial agent state file.
 *
 */
class AgentFileType extends SourceFileFilter
{
    /**
     * Agent state files are recognised by the ".agent" extension.
     */
    AgentFileType()
    {
        super(".agent");
    }
}
